/*
 * Maps barcode kinds to Int codes, which ListAdapter uses as view types.
 */
package com.evrovia.allpointsrewards.view.claimScreen

enum class barcode( val type: Int) {
	UPC(0),
	EAN13(1),
	GS1(2),
	PLU(3),
	GTIN13(4)
}
