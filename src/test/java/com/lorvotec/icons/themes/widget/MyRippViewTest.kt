/*
 * Checks the ripple behind the subscribe button. Its paint colour is 0x55FFFFFF, and its radius
 * grows across two 500 ms steps without passing the view's width. Its animator stops when the view
 * is detached and runs again when it is reattached.
 */
package com.lorvotec.icons.themes.widget

import android.view.ViewGroup
import com.lorvotec.icons.themes.widget.views.MyRippView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyRippViewTest : AppTest() {

    @Test
    fun rippleGrowsBehindSubscribeInItsColour() {
        val main = launch(MainActivity::class.java)
        val ripple = main.findViewById<ViewGroup>(R.id.frame_sub).getChildAt(0) as MyRippView
        assertEquals(0x55FFFFFF, ripple.paint.color)
        idle(500)
        val grown = ripple.radius
        assertTrue(grown > ripple.startRadius)
        idle(500)
        assertTrue(ripple.radius > grown)
        assertTrue(ripple.radius <= ripple.width)

        val frame = ripple.parent as ViewGroup
        // Removing and re-adding the view drives the attach and detach callbacks that control the
        // animator.
        frame.removeView(ripple)
        assertFalse(ripple.animator!!.isRunning)
        frame.addView(ripple)
        assertTrue(ripple.animator!!.isRunning)
    }
}
