/*
 * A LinearLayoutManager whose smooth scrolls move at a slow, fixed pace set by
 * MILLISECONDS_PER_INCH. setSpeedSlow can change that pace for later scrolls.
 */
package com.lorvotec.icons.themes.widget.views

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class MyAutoScLayoutManager(private val context: Context) : LinearLayoutManager(context) {

    private var MILLISECONDS_PER_INCH = 55f

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?,
                                        position: Int) {
        val linearSmoothScroller: LinearSmoothScroller = object :
            LinearSmoothScroller(recyclerView!!.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@MyAutoScLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            //This returns the milliseconds it takes to
            //scroll one pixel.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel are the field divided by screen density. With 55 and a
                // density of 2.75 that is 20 ms per pixel, about 50 pixels a second.
                return MILLISECONDS_PER_INCH / displayMetrics.density
            }
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    fun setSpeedSlow(x: Float) {
        // Adds a density-based offset to x: x = 40 at density 2 gives 40.6. Smooth scrolls started
        // after the call use the new value.
        MILLISECONDS_PER_INCH = x + 0.3f * context.resources.displayMetrics.density
    }

}
