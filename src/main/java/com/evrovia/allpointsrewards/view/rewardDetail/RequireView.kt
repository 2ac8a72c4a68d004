package com.evrovia.allpointsrewards.view.rewardDetail

import android.support.v4.app.Fragment
import android.view.View

/**
 * Support library 28 has no Fragment.requireView(). Like the later one, this returns the fragment's
 * view and throws IllegalStateException when there is none yet (or no longer).
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
