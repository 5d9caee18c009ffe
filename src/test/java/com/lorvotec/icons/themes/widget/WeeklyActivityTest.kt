/*
 * Checks the weekly offer. An unpaid user sees a weekly price in the grobo font; subscribing
 * without a store toasts, and close finishes the screen. A subscriber is shown a six-month price
 * instead.
 */
package com.lorvotec.icons.themes.widget

import android.view.View
import android.widget.TextView
import com.lorvotec.icons.themes.widget.app.WeeklyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyTypeface

class WeeklyActivityTest : AppTest() {

    @Test
    fun weeklyPriceInGroboSubscribesAndCloseGoesBack() {
        val weekly = launch(WeeklyActivity::class.java)
        val price = weekly.findViewById<TextView>(R.id.text_price)
        // $9.99 matches MyGoogleUtil's fallback product price for "77", checked in
        // MyGoogleUtilTest.
        assertEquals("\$9.99 per week", price.text.toString())
        assertEquals("grobo.ttf", Shadow.extract<ShadowLegacyTypeface>(price.typeface).fontDescription.familyName)
        weekly.findViewById<View>(R.id.frame_sub).performClick()
        assertEquals("Billing service did not connected.", toast())
        weekly.findViewById<View>(R.id.image_close).performClick()
        assertTrue(weekly.isFinishing)
    }

    @Test
    fun subscriberIsOfferedSixMonths() {
        subscribe()
        val weekly = launch(WeeklyActivity::class.java)
        // $129.99 matches the fallback product price for new1 and for 666.
        assertEquals("\$129.99 per 6months", weekly.findViewById<TextView>(R.id.text_price).text.toString())
    }
}
