/*
 * Sets up the process once at launch: configures the analytics Tracker, installs the bundled font
 * as the system monospace typeface, and sets the shared icon flag that FuncMainActivity reads to
 * decide on its popup.
 */
package com.lorvotec.icons.themes.widget.app

import android.app.Application
import android.graphics.Typeface
import com.blankj.utilcode.util.TimeUtils
import com.kochava.base.Tracker
import java.text.SimpleDateFormat

class IconApp : Application() {

    companion object {
        const val KOCHAVA_GUID = "YOUR_KOCHAVA_GUID"
        const val SKU_1_WEEK = "77"
        const val SKU_1_WEEK_N_1 = "new1"
        const val SKU_1_WEEK_N_2 = "new2"
        const val SKU_6_MONTHS = "666"
        /**
         * Starts true and is recomputed in onCreate before any activity reads it.
         */
        var icon = true
    }

    override fun onCreate() {
        super.onCreate()
        val kochavaConfiguration: Tracker.Configuration = Tracker.Configuration(applicationContext)
            .setAppGuid(KOCHAVA_GUID)
            .setLogLevel(4)
        Tracker.configure(kochavaConfiguration)
        val typeFace: Typeface = Typeface.createFromAsset(assets, "gilroy_light.otf")
        // Replace the system monospace typeface with the bundled font
        try {
            val field = Typeface::class.java.getDeclaredField("MONOSPACE")
            field.isAccessible = true
            // Passing null writes the static field, so later uses of Typeface.MONOSPACE in this
            // process get the loaded font; on failure the default remains.
            field[null] = typeFace
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The popup is only enabled from this date on
        icon = TimeUtils.getNowDate().time >= SimpleDateFormat("yyyy-MM-dd").parse("2022-11-26").time
    }

}
