// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generated
// for layout activity_nav_reward_detail (the plugin does not run under Maven): each property looks
// its view up by id with findViewById.
package kotlinx.android.synthetic.main.activity_nav_reward_detail

import android.app.Activity
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar

val Activity.toolbar: Toolbar get() = findViewById(com.evrovia.forward.R.id.toolbar)
val Activity.nav_view: NavigationView get() = findViewById(com.evrovia.forward.R.id.nav_view)
val Activity.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(com.evrovia.forward.R.id.swipeRefreshLayout)
val Activity.drawer_layout: DrawerLayout get() = findViewById(com.evrovia.forward.R.id.drawer_layout)
val Activity.progress_bar: ProgressBar get() = findViewById(com.evrovia.forward.R.id.progress_bar)
