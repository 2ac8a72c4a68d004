/*
 * Builds an EAN-13 barcode from the first input string off the main thread. The result is a 400 by
 * 1 bitmap with the bars in the given colour and the gaps transparent, or null if encoding fails.
 * onPostExecute then shows it in the ImageView or calls the optional error handler.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.util

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

class GenerateBarcodeBitmap(private val barcode: ImageView, private val color: Int, private val errorHandler: (() -> Unit)?): AsyncTask<String, Void, Bitmap?>() {

    override fun doInBackground(vararg barcodeData: String?): Bitmap? {

        val writer = MultiFormatWriter()

        val finalData = Uri.encode(barcodeData[0], "utf-8")

        try {
            val bm = writer.encode(finalData, BarcodeFormat.EAN_13, 400, 1)
            val bitmap = Bitmap.createBitmap(400, 1, Bitmap.Config.ARGB_8888)
            for (i in 0..399) {//width
                bitmap.setPixel(i, 0, if (bm.get(i, 0)) color else Color.TRANSPARENT)
            }
            return bitmap
        } catch (e: Exception) {

        }
        return null

    }

    override fun onPostExecute(imageBitmap: Bitmap?) {
        imageBitmap?.run {
            barcode.setImageBitmap(imageBitmap)
            // Turning filtering off keeps the bar edges sharp when the one-pixel-high strip is
            // stretched.
            barcode.drawable.setFilterBitmap(false)
        } ?: errorHandler?.invoke()
    }

}
