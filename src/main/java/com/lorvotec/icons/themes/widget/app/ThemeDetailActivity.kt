/*
 * Lets the user swipe through theme images stored as app assets and, if subscribed, apply a
 * wallpaper. initData lists the THEMES asset folder and inflates one page view per entry.
 * initViewPager then serves those prebuilt views, decoding each image from assets whenever a page
 * is instantiated. The starting page comes from the "position" intent extra. The use button sets
 * the usetheme.png asset as home-screen wallpaper for subscribers and opens the "new1" purchase
 * for everyone else.
 */
package com.lorvotec.icons.themes.widget.app

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.data.Theme
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil

class ThemeDetailActivity : MyActivity() {

    override fun initLayout() {
        setContentView(R.layout.act_theme_detail)
        // initData must run before initViewPager, because the adapter reads vpViews and themes,
        // which stay empty until initData fills them.
        initData()
        initView()
        initViewPager()
    }

    private fun initView() {
        val frameUse = findViewById<FrameLayout>(R.id.frame_use)
        frameUse.setOnClickListener {
            if (MyGoogleUtil.hasSubscribed()) {
                // The setStream overload that takes FLAG_SYSTEM needs API 24 (N); on older
                // versions a subscriber's tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startUse("usetheme.png")
                }
            } else {
                MyGoogleUtil.subscribe(this, productId = "new1", onCancel = {

                }, onSubscribe = {

                })
            }
        }
        val imageClose = findViewById<ImageView>(R.id.image_close)
        imageClose.setOnClickListener {
            onBackPressed()
        }
    }

    private fun startUse(path: String) {
        try {
            val stream = assets.open(path)
            val wallpaperManager = WallpaperManager.getInstance(this)
            stream.use {
                // A null crop hint uses the whole image, true allows backup, and FLAG_SYSTEM
                // targets only the home-screen wallpaper; use closes the asset stream afterwards.
                wallpaperManager.setStream(
                    stream,
                    null,
                    true,
                    WallpaperManager.FLAG_SYSTEM
                )
            }
            Toast.makeText(this, "Set successful", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "Set Failed", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    private val themes by lazy { mutableListOf<Theme>() }
    private fun initData() {
        try {
            // If listing throws or returns null, themes stays empty and the pager shows no pages.
            val files = assets.list("THEMES")
            files?.let {
                for (element in it) {
                    val theme = Theme("THEMES/$element")
                    themes.add(theme)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        themes.forEach {
            vpViews.add(View.inflate(this, R.layout.layout_vp_theme, null))
        }
    }

    private val vpViews by lazy { mutableListOf<View>() }
    private fun initViewPager() {
        val vpTheme = findViewById<ViewPager>(R.id.vp_theme)
        vpTheme.adapter = object : PagerAdapter() {
            override fun getCount(): Int = vpViews.size

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getPageTitle(position: Int): CharSequence {
                return ""
            }

            // The view stays in vpViews after removal, so the same instance is added back when its
            // page returns.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(vpViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = vpViews[position]
                // The bitmap is decoded again each time a page is instantiated. Indexes in vpViews
                // and themes line up because initData adds one view per theme.
                instantView(view, themes[position].path)
                container.addView(view)
                return vpViews[position]
            }
        }
        vpTheme.currentItem = position
    }

    private fun instantView(v: View, path: String) {
        val imagePic = v.findViewById<ImageView>(R.id.image_pic)
        val bitmap = assets.open(path).use { BitmapFactory.decodeStream(it) }
        imagePic.setImageBitmap(bitmap)
    }

    /**
     * Defaults to page 0 when the intent carries no position extra.
     */
    private val position by lazy { intent.getIntExtra("position", 0) }

}
