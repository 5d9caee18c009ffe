/*
 * Opens the theme pager at a given position. A subscriber lands on that page of three, and Use
 * sets the home-screen wallpaper, which HostShadows.Wallpaper records. An unpaid user's Use starts
 * billing and sets no wallpaper.
 */
package com.lorvotec.icons.themes.widget

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lorvotec.icons.themes.widget.app.ThemeDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class ThemeDetailActivityTest : AppTest() {
    private fun open(position: Int) = launch(
        ThemeDetailActivity::class.java,
        Intent(app, ThemeDetailActivity::class.java).putExtra("position", position)
    )

    @Test
    fun opensOnTappedThemeAndSetsWallpaperForSubscriber() {
        subscribe()
        val detail = open(2)
        val pager = detail.findViewById<ViewPager>(R.id.vp_theme)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        detail.findViewById<View>(R.id.frame_use).performClick()
        assertEquals("Set successful", toast())
        assertNotNull(HostShadows.Wallpaper.system())
    }

    @Test
    fun useStartsSubscriptionForUnpaidUser() {
        val detail = open(0)
        detail.findViewById<View>(R.id.frame_use).performClick()
        assertEquals("Billing service did not connected.", toast())
        // Null here relies on the shadow's resetter having cleared any wallpaper set by an earlier
        // test.
        assertNull(HostShadows.Wallpaper.system())
    }
}
