/*
 * Checks what happens when the app starts under Robolectric. IconApp.onCreate sets its static icon
 * flag and leaves Typeface.MONOSPACE backed by the bundled gilroy_light font. The launcher
 * activity then hands over to MainActivity after about three seconds and finishes itself.
 */
package com.lorvotec.icons.themes.widget

import android.graphics.Typeface
import com.lorvotec.icons.themes.widget.app.IconApp
import com.lorvotec.icons.themes.widget.app.OpenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyTypeface

class AppStartTest : AppTest() {

    @Test
    fun appStartLoadsFontAndSetsIcon() {
        // The flag is static, so it is cleared first; otherwise the assertion could pass on a
        // value left by an earlier start.
        IconApp.icon = false
        (app as IconApp).onCreate()
        assertTrue(IconApp.icon)
        // The font is identified through the typeface's shadow, which records the file it was made
        // from.
        val font = Shadow.extract<ShadowLegacyTypeface>(Typeface.MONOSPACE).fontDescription
        assertEquals("gilroy_light.otf", font.familyName)
    }

    @Test
    fun splashOpensMainActivityAfterThreeSeconds() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(OpenActivity::class.java.name, launcher.component!!.className)
        val splash = launch(OpenActivity::class.java, launcher)
        // 2900 ms, then 150 more, bracket a three-second delay: nothing has started just before
        // it, and MainActivity has started just after.
        idle(2900)
        assertNull(nextStarted())
        idle(150)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
