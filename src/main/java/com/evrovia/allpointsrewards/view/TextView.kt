/*
 * A TextView that sets a Roboto typeface, loaded through FontCache, from the textWeight XML
 * attribute. Values 0 to 4 select Bold, Light, Medium, Regular and Thin, and a missing or other
 * value gives Regular.
 */
package com.evrovia.allpointsrewards.view

import android.content.Context
import android.util.AttributeSet
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.view.rewardDetail.util.FontCache

class TextView : android.widget.TextView {
    /**
     * With no attributes, the platform's default typeface stays.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { applyCustomFont(context, attrs) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { applyCustomFont(context, attrs) }
    private fun applyCustomFont(context: Context, attrs: AttributeSet) {
        val textWeight = context.theme.obtainStyledAttributes(attrs, R.styleable.TextView, 0, 0)
        // The finally recycles the attribute array even if loading the font throws.
        try {
            typeface = FontCache.getTypeface(getTypefaceName(textWeight.getInteger(R.styleable.TextView_textWeight, 3)), context)
        } finally { textWeight.recycle() }
    }

    private fun getTypefaceName(value: Int)  = when(value) {
        0 -> "Roboto-Bold.ttf"
        1 -> "Roboto-Light.ttf"
        2 -> "Roboto-Medium.ttf"
        3 -> "Roboto-Regular.ttf"
        4 -> "Roboto-Thin.ttf"
        else -> "Roboto-Regular.ttf"
    }
}
