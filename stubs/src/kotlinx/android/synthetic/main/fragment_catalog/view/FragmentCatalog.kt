// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generated
// for layout fragment_catalog, in the form read through a View (the plugin does not run under
// Maven): each property looks its view up by id with findViewById under that view.
package kotlinx.android.synthetic.main.fragment_catalog.view

import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

val View.toolbar: Toolbar get() = findViewById(com.evrovia.forward.R.id.toolbar)
val View.pointsAccruedMessage: TextView get() = findViewById(com.evrovia.forward.R.id.pointsAccruedMessage)
val View.catalogPager: ViewPager get() = findViewById(com.evrovia.forward.R.id.catalogPager)
