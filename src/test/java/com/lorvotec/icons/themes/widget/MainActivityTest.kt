/*
 * Covers the offer screen. It shows a price line, a close button that appears after three seconds
 * and a pager that flips between its pages. Closing, or cancelling a subscription, opens
 * Popup1Activity. Back and the switch each start a subscription, and the terms text opens a help
 * page in a browser.
 */
package com.lorvotec.icons.themes.widget

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.lorvotec.icons.themes.widget.app.Popup1Activity
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    @Test
    fun offerPagesFlipAndCloseOpensPopup1() {
        val main = launch(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // The prices match MyGoogleUtil's fallbacks with no store, as MyGoogleUtilTest checks for
        // new2's first price and new1's price.
        assertEquals(
            "\$0.99 for the first week, then \$129.99 per year. Cancel anytime.",
            main.findViewById<TextView>(R.id.text_free).text.toString()
        )
        val close = main.findViewById<View>(R.id.image_close)
        assertEquals(View.GONE, close.visibility)
        idle(3000)
        assertEquals(View.VISIBLE, close.visibility)
        // Page 0 is still showing after three seconds, page 1 is showing by ten seconds and page 0
        // is back by twenty, so the pager cycles rather than stopping on its last page.
        assertEquals(0, pager.currentItem)
        idle(7000)
        assertEquals(1, pager.currentItem)
        idle(10000)
        assertEquals(0, pager.currentItem)
        close.performClick()
        assertEquals(Popup1Activity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun subscribeWithoutStoreToastsAndCancelOpensPopup1() {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.frame_sub).performClick()
        assertEquals("Billing service did not connected.", toast())
        // No store can answer, so the cancel is fed straight into MyGoogleUtil's purchase
        // listener; it routes to Popup1Activity.
        MyGoogleUtil.onPurchasesUpdated(billingResult(BillingClient.BillingResponseCode.USER_CANCELED), null)
        assertEquals(Popup1Activity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun backAndSwitchStartSubscriptionAndTermsOpenHelpPage() {
        val main = launch(MainActivity::class.java)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("Billing service did not connected.", toast())
        main.findViewById<Switch>(R.id.sw).isChecked = true
        // Two toasts: one from Back and one from the switch, each of which tried to subscribe.
        assertEquals(2, ShadowToast.shownToastCount())
        main.findViewById<View>(R.id.text_desc).performClick()
        val help = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, help.action)
        // Only the host is checked, not the path of the help page.
        assertEquals("support.google.com", help.data!!.host)
    }
}
