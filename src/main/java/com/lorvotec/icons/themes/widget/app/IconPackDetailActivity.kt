/*
 * Shows the images of one icon pack, read from the app's assets, and lets the user pin a launcher
 * shortcut that opens a chosen app with a chosen image and label. initData fills icons with asset
 * paths, and initRecy then hands that list to the adapter. Tapping an image decodes it into
 * currentPic, picking an app in the popup sets currentApp, and typing a name refreshes the use
 * button. enableUse only dims or brightens that button, so useIcon checks the app and the name
 * again itself, and it runs only after the subscription check passes.
 */
package com.lorvotec.icons.themes.widget.app

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.IconPacksAdapter
import com.lorvotec.icons.themes.widget.data.Icon
import com.lorvotec.icons.themes.widget.data.SystemApp
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import com.lorvotec.icons.themes.widget.views.SystemAppPopup
import com.lxj.xpopup.XPopup

class IconPackDetailActivity : MyActivity() {

    /**
     * The Icon must arrive as a serializable extra under "icon"; if it is missing, the cast throws
     * the first time data is read.
     */
    private val data by lazy {
        intent.getSerializableExtra("icon") as Icon
    }

    private val icons: MutableList<String> by lazy {
        mutableListOf()
    }

    private var currentApp: SystemApp? = null

    private val useBtn by lazy {
        findViewById<ImageView>(R.id.image_use)
    }

    private val editName by lazy {
        findViewById<EditText>(R.id.edit_app)
    }

    override fun initLayout() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.act_icon_pack)
        // initData must run before initRecy, because initRecy gives this list to the adapter and
        // nothing adds to it later.
        initData()
        initView()
        initRecy()
    }

    private fun initView() {
        // The button starts dimmed and stays clickable; alpha is only a visual hint that enableUse
        // raises to 1 when an app is chosen and the name is not blank.
        useBtn.alpha = 0.15f
        val textName = findViewById<TextView>(R.id.text_name)
        val linkView = findViewById<ConstraintLayout>(R.id.ctl_link)
        textName.text = data.title
        val appPop = SystemAppPopup(this@IconPackDetailActivity).apply {
            // Choosing an app hides the link image, shows the app's icon and name in its place,
            // and rechecks the button state.
            onSelect = {
                currentApp = it
                this@IconPackDetailActivity.findViewById<ImageView>(R.id.image_link).isVisible = false
                this@IconPackDetailActivity.findViewById<ImageView>(R.id.image_choose_icon).setImageDrawable(it.icon)
                this@IconPackDetailActivity.findViewById<TextView>(R.id.text_choose_name).text = it.name
                enableUse()
            }
        }
        linkView.setOnClickListener {
            XPopup.Builder(this@IconPackDetailActivity)
                .enableDrag(false)
                .asCustom(appPop)
                .show()
        }
        editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit reruns the check, so clearing the name dims the button again.
            override fun afterTextChanged(s: Editable?) {
                enableUse()
            }

        })
        useBtn.setOnClickListener {
            // Without a subscription, a tap starts the subscribe flow for "new1" with empty
            // callbacks, and useIcon does not run on that tap.
            if (!MyGoogleUtil.hasSubscribed()) {
                MyGoogleUtil.subscribe(this, "new1", {}, {})
            } else {
                useIcon()
            }
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Bitmap decoded from the last tapped asset; it stays null until an image in the grid is
     * tapped.
     */
    private var currentPic: Bitmap? = null


    private fun useIcon() {
        val name = editName.text.toString().trim()
        val app = currentApp
        // Returns silently when no app is chosen or the name is blank; for example, "  " trims to
        // empty, so nothing is pinned.
        if (app == null || name.isBlank()) {
            return
        }
        val activityInfo = app.info.activityInfo
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            val shortcutIntent = Intent()
            // The shortcut opens the chosen app's activity directly, named by its package and
            // class.
            shortcutIntent.component =
                ComponentName(activityInfo.packageName, activityInfo.name)
            shortcutIntent.action = Intent.ACTION_VIEW
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val icon = IconCompat.createWithBitmap(currentPic)
            // The id comes from the current time in milliseconds, so each pin creates a new
            // shortcut and never replaces an earlier one.
            val pinShortcutInfo = ShortcutInfoCompat.Builder(
                this,
                System.currentTimeMillis().toString()
            )
                .setIcon(icon)
                .setShortLabel(name)
                .setIntent(shortcutIntent)
                .build()
            val pinnedShortcutCallbackIntent =
                Intent()
            pinnedShortcutCallbackIntent.putExtra("extra_from", "123")
            PendingIntent.getBroadcast(
                this, 110,
                pinnedShortcutCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // With a null callback, no result comes back, and the launcher decides whether the
            // shortcut is actually pinned.
            ShortcutManagerCompat.requestPinShortcut(
                this,
                pinShortcutInfo,
                null
            )
        } else {
            Toast.makeText(this, "启动器不支持固定快捷方式", Toast.LENGTH_SHORT).show()
        }
    }

    private fun enableUse() {
        if (currentApp != null && editName.text.toString().trim().isNotBlank()) {
            useBtn.alpha = 1F
        } else {
            useBtn.alpha = 0.15f
        }
    }

    private fun initData() {
        try {
            // Lists the folder named after the pack title; a null listing leaves icons empty, and
            // any exception is caught and printed below.
            assets.list("iconpack/${data.title}")?.let {
                for (fileName in it) {
                    // Any file whose name contains "thump" is skipped and never appears in the
                    // grid.
                    if (fileName.contains("thump"))
                        continue
                    val name = "iconpack/${data.title}/$fileName"
                    icons.add(name)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initRecy() {
        val recy = findViewById<RecyclerView>(R.id.recy_icons)
        val imageIcon = findViewById<ImageView>(R.id.image_icon)
        val adapter = IconPacksAdapter(this)
        adapter.setData(icons)
        // Decodes the tapped asset synchronously on the main thread and previews it; use closes
        // the stream even if decoding throws.
        adapter.onSelect = {
            currentPic = assets.open(it).use { BitmapFactory.decodeStream(it) }
            imageIcon.setImageBitmap(currentPic)
        }
        recy.adapter = adapter
    }

}
