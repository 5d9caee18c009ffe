/*
 * Drives the home screen. For a subscriber, the icon-pack list and the endless theme list each
 * open their detail screen with the tapped item, and a close button appears after three seconds
 * and opens the weekly offer. For anyone else, a popup with a three-page flipper lies over the
 * content. Its close button shows a loading popup on each of the first three taps and dismisses
 * the popup on the fourth. Storage permission is granted before every test.
 */
package com.lorvotec.icons.themes.widget

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.adap.FuncMainThemeAdapter
import com.lorvotec.icons.themes.widget.app.FuncMainActivity
import com.lorvotec.icons.themes.widget.app.IconPackDetailActivity
import com.lorvotec.icons.themes.widget.app.ThemeDetailActivity
import com.lorvotec.icons.themes.widget.app.WeeklyActivity
import com.lorvotec.icons.themes.widget.data.Icon
import com.lorvotec.icons.themes.widget.views.CutLoadingPopup
import com.lorvotec.icons.themes.widget.views.FuncMainPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FuncMainActivityTest : AppTest() {

    @Before
    fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun homeListsPacksAndThemesAndOpensThem() {
        subscribe()
        val home = launch(FuncMainActivity::class.java)
        val packs = home.findViewById<RecyclerView>(R.id.recy_icon)
        // Pack names come from the folders under assets/iconpack, listed through
        // HostShadows.AssetFolders; the second row is Pastel, and the first, Neon, is tapped
        // below.
        assertEquals("Pastel", packs.getChildAt(1).findViewById<TextView>(R.id.text_title).text)
        packs.getChildAt(0).performClick()
        val pack = nextStarted()!!
        assertEquals(IconPackDetailActivity::class.java.name, pack.component!!.className)
        // The extra must equal an Icon built from the pack's name and its thumb path.
        assertEquals(Icon("Neon", "iconpack/Neon/thump.png"), pack.getSerializableExtra("icon"))

        // The list is endless: its fourth item is the first of the three themes.
        val themes = home.findViewById<RecyclerView>(R.id.recy_theme)
        val adapter = themes.adapter as FuncMainThemeAdapter
        // The row is bound directly rather than scrolled to. With three themes, adapter position 3
        // maps to theme 3 mod 3 = 0, which is why the position extra below is 0.
        val holder = adapter.createViewHolder(themes, 0)
        adapter.bindViewHolder(holder, 3)
        holder.itemView.performClick()
        val theme = nextStarted()!!
        assertEquals(ThemeDetailActivity::class.java.name, theme.component!!.className)
        assertEquals(0, theme.getIntExtra("position", -1))

        val close = home.findViewById<View>(R.id.image_close)
        // The close button is hidden at first and is shown within three seconds.
        idle(3000)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertEquals(WeeklyActivity::class.java.name, nextStarted()!!.component!!.className)
        // a subscriber gets no popup
        assertEquals(1, home.findViewById<ViewGroup>(android.R.id.content).childCount)
    }

    @Test
    fun popupShowsLoadingOnThreeCloseTapsAndDismissesOnTheFourth() {
        val home = launch(FuncMainActivity::class.java)
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // Child 0 is the activity's own layout and child 1 is the popup a non-subscriber gets.
        val popup = content.getChildAt(1) as FuncMainPopup
        assertEquals(3, popup.findViewById<ViewFlipper>(R.id.flipper).childCount)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        popup.findViewById<View>(R.id.frame_sub).performClick()
        // With no Play store connection, subscribing gets only this toast.
        assertEquals("Billing service did not connected.", toast())
        val close = popup.findViewById<View>(R.id.image_close)
        idle(3000)
        // Each of the first three taps adds a CutLoadingPopup at index 2, and within 5.5 s it is
        // gone again, leaving the layout and the popup. The fourth tap removes the popup itself,
        // so only the layout remains.
        repeat(3) {
            close.performClick()
            assertTrue(content.getChildAt(2) is CutLoadingPopup)
            idle(5500)
            assertEquals(2, content.childCount)
        }
        close.performClick()
        assertEquals(1, content.childCount)
    }
}
