// Stand-in for Anko's org.jetbrains.anko.onClick extension (Anko's listener helpers): sets the
// view's click listener to the given function.
package org.jetbrains.anko

import android.view.View

fun View?.onClick(l: (v: View?) -> Unit) {
    this!!.setOnClickListener { v -> l(v) }
}
