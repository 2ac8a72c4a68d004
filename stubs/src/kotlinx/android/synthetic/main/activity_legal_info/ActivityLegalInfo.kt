// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generated
// for layout activity_legal_info (the plugin does not run under Maven): each property looks its view
// up by id with findViewById.
package kotlinx.android.synthetic.main.activity_legal_info

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.webkit.WebView

val Activity.toolbar: Toolbar get() = findViewById(com.evrovia.forward.R.id.toolbar)
val Activity.webview: WebView get() = findViewById(com.evrovia.forward.R.id.webview)
