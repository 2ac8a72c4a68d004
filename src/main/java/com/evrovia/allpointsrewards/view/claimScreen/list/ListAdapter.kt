/*
 * Shows a list of barcode items in a RecyclerView, with either a barcode-image row or a PLU text
 * row for each item. getItemViewType passes each item's type through getType to get a barcode
 * code, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Barcode
 * rows draw their image with GenerateBarcodeBitmap. When that fails, they show a placeholder and a
 * message instead of the number.
 */
package com.evrovia.allpointsrewards.view.claimScreen.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evrovia.allpointsrewards.view.claimScreen.BarcodeItem
import com.evrovia.allpointsrewards.view.claimScreen.barcode
import com.evrovia.allpointsrewards.view.claimScreen.getType
import com.evrovia.allpointsrewards.view.rewardDetail.util.GenerateBarcodeBitmap
import com.evrovia.forward.R

class ListAdapter(private val context: Context, private val list: Array<BarcodeItem?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * UPC, EAN13, GS1 and GTIN13 share the barcode layout, and PLU gets its own. Any other code,
	 * such as the -1 from getItemViewType, leaves holder null.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
		var holder: RecyclerView.ViewHolder? = null;
		if( viewType == barcode.UPC.type || viewType == barcode.EAN13.type || viewType == barcode.GS1.type || viewType == barcode.GTIN13.type) {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.barcode_list_item, parent, false);
			holder = barcodeHolder(v);
		} else if( viewType == barcode.PLU.type) {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.plu_list_item, parent, false);
			holder = pluHolder(v);
		}
		return holder;
	}

	@SuppressLint("SetTextI18n")
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (list !== null) {
			val item = list[position]
			if (item != null) {
				when (getType(item.type)) {
					barcode.UPC, barcode.EAN13, barcode.GS1, barcode.GTIN13 -> {
						holder as barcodeHolder
						// Visibility is reset first because a recycled holder may still show the
						// error state from an earlier item.
						holder.noBarcodeMessage.visibility = View.GONE
						holder.barcodeNumber.visibility = View.VISIBLE
						GenerateBarcodeBitmap(
							holder.barcode, Color.BLACK,
							errorHandler = {
								// Barcode image can't be generated: show a faint placeholder and the message instead
								GenerateBarcodeBitmap(
									holder.barcode, Color.parseColor("#0D000000"), null
								).execute("0000000000000")

								holder.noBarcodeMessage.visibility = View.VISIBLE
								holder.barcodeNumber.visibility = View.GONE
							}).execute(item.value)
						// Shows humanReadableValue when present, else the raw value; e.g. a null
						// humanReadableValue with value 012345678905 shows 012345678905.
						holder.barcodeNumber.text = item.humanReadableValue ?: item.value
						holder.barcodeDescription.text = item.description
					}
					barcode.PLU -> {
						holder as pluHolder
						holder.barcodeDescription.text = item.description
						// For value 4011 the text is PLU 4011.
						holder.barcodeNumber.text = "PLU ${item.value}"
					}
					null -> {
					}
				}
			}
		}
	}

	/**
	 * A null list counts as zero rows.
	 */
	override fun getItemCount(): Int = list?.size ?: 0

	override fun getItemViewType(position: Int): Int {
		return if (list !== null) {
			val item = list[position]
			val type = getType(item?.type)
			// Unknown or null types map to -1; e.g. an item whose getType returns EAN13 yields 1.
			type?.type?:-1
		} else -1
	}

	class barcodeHolder(v: View) : RecyclerView.ViewHolder(v) {
		val barcode: ImageView = itemView.findViewById(R.id.barcode)
		val noBarcodeMessage: TextView = itemView.findViewById(R.id.noBarcodeMessage)
		val barcodeNumber: TextView = itemView.findViewById(R.id.barcodeNumber)
		val barcodeDescription: TextView = itemView.findViewById(com.evrovia.allpointsrewards.R.id.barcodeDescription)
	}

	class pluHolder(v: View) : RecyclerView.ViewHolder(v) {
		val barcodeNumber: TextView = itemView.findViewById(R.id.barcodeNumber)
		val barcodeDescription: TextView = itemView.findViewById(com.evrovia.allpointsrewards.R.id.barcodeDescription)
	}
}
