/*
 * Exercises the icon-pack screen with native graphics, so bitmaps hold real pixels. The Neon pack
 * lists three icons, and its preview follows the tapped one, compared by the top-left pixel
 * against the asset files. An app is picked from a popup and a label typed, and Use then pins a
 * shortcut to OpenActivity. Without a subscription, Use starts billing instead.
 */
package com.lorvotec.icons.themes.widget

import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.app.IconPackDetailActivity
import com.lorvotec.icons.themes.widget.app.OpenActivity
import com.lorvotec.icons.themes.widget.data.Icon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconPackDetailActivityTest : AppTest() {
    /**
     * Fetched on each use, so it is always the current test's service.
     */
    private val shortcuts get() = app.getSystemService(ShortcutManager::class.java)

    private fun openNeon() = launch(
        IconPackDetailActivity::class.java,
        Intent(app, IconPackDetailActivity::class.java).putExtra("icon", Icon("Neon", "iconpack/Neon/thump.png"))
    )

    /**
     * The preview is matched to an icon by its top-left pixel alone, so the check holds only while
     * the Neon icons differ at that pixel.
     */
    private fun previewColor(pack: IconPackDetailActivity) =
        (pack.findViewById<ImageView>(R.id.image_icon).drawable as BitmapDrawable).bitmap.getPixel(0, 0)

    private fun color(icon: String) = BitmapFactory.decodeStream(app.assets.open("iconpack/Neon/$icon")).getPixel(0, 0)

    @Test
    fun pinsPickedIconUnderTypedNameForChosenApp() {
        subscribe()
        val pack = openNeon()
        val icons = pack.findViewById<RecyclerView>(R.id.recy_icons)
        assertEquals(3, icons.adapter!!.itemCount)
        assertEquals(color("neon_1.png"), previewColor(pack))
        icons.getChildAt(2).performClick()
        // The preview changes on the looper, not within the click, so 20 ms of clock is run before
        // reading it.
        idle(20)
        assertEquals(color("neon_3.png"), previewColor(pack))

        pack.findViewById<View>(R.id.ctl_link).performClick()
        val content = pack.findViewById<ViewGroup>(android.R.id.content)
        val apps = content.getChildAt(1).findViewById<RecyclerView>(R.id.recy_app)
        // the popup loads the apps on a thread of its own
        repeat(200) {
            if (apps.childCount == 0) {
                Thread.sleep(10)
                idle(20)
            }
        }
        apps.getChildAt(0).performClick()
        // Picking an app dismisses the popup, leaving only the layout, and shows that app's label;
        // the first row's app is labelled Icon Themes.
        assertEquals(1, content.childCount)
        assertEquals("Icon Themes", pack.findViewById<TextView>(R.id.text_choose_name).text)

        val use = pack.findViewById<View>(R.id.image_use)
        use.performClick()
        // With no label typed, Use pins nothing and stays dimmed at alpha 0.15; typing a label
        // brings it to full alpha.
        assertTrue(shortcuts.pinnedShortcuts.isEmpty())
        assertEquals(0.15f, use.alpha)
        pack.findViewById<EditText>(R.id.edit_app).setText("Mail")
        assertEquals(1f, use.alpha)
        use.performClick()
        val pinned = shortcuts.pinnedShortcuts.single()
        assertEquals("Mail", pinned.shortLabel)
        assertEquals(OpenActivity::class.java.name, pinned.intent!!.component!!.className)

        // When the launcher reports that pinning is unsupported, Use shows the app's
        // unsupported-launcher toast instead.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false)
        use.performClick()
        assertEquals("启动器不支持固定快捷方式", toast())
    }

    @Test
    fun useWithoutAppDoesNothingForSubscriberAndSubscribesOtherwise() {
        val pack = openNeon()
        val use = pack.findViewById<View>(R.id.image_use)
        pack.findViewById<EditText>(R.id.edit_app).setText("Mail")
        // A label alone is not enough: an unpaid user gets the billing toast.
        use.performClick()
        assertEquals("Billing service did not connected.", toast())
        subscribe()
        use.performClick()
        // A subscriber who has chosen no app gets no shortcut.
        assertTrue(shortcuts.pinnedShortcuts.isEmpty())
    }
}
