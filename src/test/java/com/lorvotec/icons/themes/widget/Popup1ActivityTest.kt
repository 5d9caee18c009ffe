/*
 * Covers the first popup screen. It shows a price line and keeps subscribe disabled until storage
 * permission is held; then a permission tap swaps the permission row for the subscribe row. Back
 * starts a subscription, and a cancel of that subscription opens home and finishes the screen. The
 * close button appears within six seconds and opens home.
 */
package com.lorvotec.icons.themes.widget

import android.Manifest
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.lorvotec.icons.themes.widget.app.FuncMainActivity
import com.lorvotec.icons.themes.widget.app.Popup1Activity
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class Popup1ActivityTest : AppTest() {

    @Test
    fun subscribeStaysOffUntilStorageIsGranted() {
        val popup = launch(Popup1Activity::class.java)
        assertEquals(
            "Start for \$0.99, then \$129.99 per year. Cancel anytime.",
            popup.findViewById<TextView>(R.id.text_free).text.toString()
        )
        val permission = popup.findViewById<View>(R.id.frame_permission)
        val sub = popup.findViewById<View>(R.id.frame_sub)
        assertFalse(sub.isEnabled)
        // Robolectric grants nothing by default, so this first tap leaves subscribe disabled. The
        // tap checks again each time, and the one after the grant enables it.
        permission.performClick()
        assertFalse(sub.isEnabled)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permission.performClick()
        assertTrue(sub.isEnabled)
        assertFalse(permission.isEnabled)
        assertEquals(View.GONE, popup.findViewById<View>(R.id.rfl_permission).visibility)
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.rfl_sub).visibility)
    }

    @Test
    fun backSubscribesAndItsCancelOpensHome() {
        val popup = launch(Popup1Activity::class.java)
        popup.onBackPressed()
        assertEquals("Billing service did not connected.", toast())
        assertFalse(popup.isFinishing)
        // No store can answer, so the cancel is fed straight into MyGoogleUtil's listener.
        MyGoogleUtil.onPurchasesUpdated(billingResult(BillingClient.BillingResponseCode.USER_CANCELED), null)
        assertEquals(FuncMainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(popup.isFinishing)
    }

    @Test
    fun closeShowsWithinSixSecondsAndOpensHome() {
        val popup = launch(Popup1Activity::class.java)
        val close = popup.findViewById<View>(R.id.image_close)
        assertEquals(View.GONE, close.visibility)
        // Six seconds is an upper bound; the button may be shown earlier.
        idle(6000)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertEquals(FuncMainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
