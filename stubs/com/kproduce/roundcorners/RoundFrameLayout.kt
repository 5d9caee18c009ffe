/*
 * Stand-in for RoundCorners' RoundFrameLayout (com.kproduce.roundcorners), which no registry here
 * serves: a FrameLayout clipped to rounded corners.
 */
package com.kproduce.roundcorners

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

class RoundFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, 12 * resources.displayMetrics.density)
            }
        }
        clipToOutline = true
    }
}
