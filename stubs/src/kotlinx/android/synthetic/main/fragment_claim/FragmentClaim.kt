// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generated
// for layout fragment_claim (the plugin does not run under Maven): each property looks its view up
// by id with findViewById under the fragment's view.
package kotlinx.android.synthetic.main.fragment_claim

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

val Fragment.dealImage: ImageView get() = view!!.findViewById(com.evrovia.forward.R.id.dealImage)
val Fragment.dealTitle: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.dealTitle)
val Fragment.dealDescription: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.dealDescription)
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(com.evrovia.forward.R.id.recyclerView)
val Fragment.timer: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.timer)
val Fragment.cashierInstructions: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.cashierInstructions)
val Fragment.moreInfo: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.moreInfo)
val Fragment.moreInfoHeader: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.moreInfoHeader)
val Fragment.finePrint: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.finePrint)
val Fragment.finePrintHeader: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.finePrintHeader)
val Fragment.serverTime: TextView get() = view!!.findViewById(com.evrovia.forward.R.id.serverTime)
