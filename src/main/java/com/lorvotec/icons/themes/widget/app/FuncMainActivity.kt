/*
 * Home screen that lists the icon packs and themes bundled in the app's assets and opens their
 * detail screens on tap. initLayout runs setup in order: it requests storage permission, wires the
 * close button, reads the asset folders into the icons and themes lists, then hands those lists to
 * the two adapters, so loading must come before the list step. When IconApp.icon is set and the
 * user has no subscription, a popup opens that can't be dismissed by touch, back or drag.
 */
package com.lorvotec.icons.themes.widget.app

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.FuncMainIconAdapter
import com.lorvotec.icons.themes.widget.adap.FuncMainThemeAdapter
import com.lorvotec.icons.themes.widget.data.Icon
import com.lorvotec.icons.themes.widget.data.Theme
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import com.lorvotec.icons.themes.widget.views.FuncMainPopup
import com.lxj.xpopup.XPopup
import java.io.IOException

class FuncMainActivity : MyActivity() {

    private val icons: MutableList<Icon> by lazy { ArrayList() }
    private val themes: MutableList<Theme> by lazy { ArrayList() }

    override fun initLayout() {
        setContentView(R.layout.act_func_main)
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .callback(object : PermissionUtils.SingleCallback {
                override fun callback(
                    isAllGranted: Boolean,
                    granted: MutableList<String>,
                    deniedForever: MutableList<String>,
                    denied: MutableList<String>
                ) {
                }
            }).request()
        initView()
        initData()
        initRecy()
        if (IconApp.icon) {
            initPop()
        }
    }

    private fun initPop() {
        if (!MyGoogleUtil.hasSubscribed()) {
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .enableDrag(false)
                .asCustom(FuncMainPopup(this))
                .show()
        }
    }

    private fun initView() {
        val ivClose: ImageView = findViewById(R.id.image_close)
        // The close button only appears after a short delay
        ivClose.postDelayed({
            ivClose.visibility = View.VISIBLE
        }, 3000)
        // Opens WeeklyActivity on top; this screen is not finished here, so it stays in the back
        // stack.
        ivClose.setOnClickListener {
            ActivityUtils.startActivity(WeeklyActivity::class.java)
        }
    }

    private fun initData() {
        try {
            val list = assets.list("iconpack")
            if (list != null) {
                for (name in list) {
                    // Each entry under iconpack becomes one Icon; for example folder neon gives
                    // the thumbnail path iconpack/neon/thump.png, and that file's existence is not
                    // checked.
                    val thump = "iconpack/" + name + "/thump.png"
                    icons.add(Icon(name, thump))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            val themeAssets = assets.list("THEMES")
            if (themeAssets != null) {
                for (i in themeAssets.indices) {
                    // Each entry under THEMES becomes one Theme built from its full asset path.
                    val themeAsset = "THEMES/" + themeAssets[i]
                    themes.add(Theme(themeAsset))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRecy() {
        val recyIcon: RecyclerView = findViewById(R.id.recy_icon)
        val iconAdapter = FuncMainIconAdapter(this) {
            // The tapped Icon travels as the "icon" extra, so Icon has to be Parcelable or
            // Serializable.
            startActivity(Intent(this, IconPackDetailActivity::class.java).putExtra("icon", it))
        }
        recyIcon.adapter = iconAdapter
        iconAdapter.setData(icons)
        val recyTheme: RecyclerView = findViewById(R.id.recy_theme)
        val themeAdapter = FuncMainThemeAdapter(this) { _, t ->
            startActivity(Intent(this, ThemeDetailActivity::class.java).putExtra("position", t))
        }
        recyTheme.adapter = themeAdapter
        themeAdapter.setData(themes)
    }

}
