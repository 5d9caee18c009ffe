/*
 * Builds a subscription screen. initLayout inflates act_weekly, fills the price label and then
 * calls initView, which sets up two horizontally auto-scrolling lists and the click handlers.
 * MyGoogleUtil.hasSubscribed() picks between product ids "666" and "77" twice: once for the price
 * text, and again inside the subscribe click handler. Because of that, the product bought follows
 * the same check as the label shown. A completed subscription finishes the activity, and the close
 * button goes back.
 */
package com.lorvotec.icons.themes.widget.app

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.MainScAdapter
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import com.lorvotec.icons.themes.widget.views.MyAutoScLayoutManager

class WeeklyActivity : MyActivity() {
    override fun initLayout() {
        setContentView(R.layout.act_weekly)

        val textPrice = findViewById<TextView>(R.id.text_price)
        // The font is read from the assets folder, so "grobo.ttf" must exist there or
        // createFromAsset throws.
        val typeface = Typeface.createFromAsset(assets, "grobo.ttf")
        textPrice.typeface = typeface
        val hasSubscribed = MyGoogleUtil.hasSubscribed()
        if (hasSubscribed) {
            // week_price takes two format arguments: the product price from MyGoogleUtil and a
            // period word.
            textPrice.text = getString(
                R.string.week_price,
                MyGoogleUtil.getProductPrice("666"),
                "6months"
            )
        } else {
            textPrice.text = getString(
                R.string.week_price,
                MyGoogleUtil.getProductPrice("77"),
                "week"
            )
        }

        // initView runs only after setContentView, because it looks up views in act_weekly.
        initView()
    }
    
    private fun initView() {
        val recyTop = findViewById<RecyclerView>(R.id.recy_top)
        recyTop.adapter = MainScAdapter(R.layout.item_main_one_top)
        // The top row lays out left to right, while the bottom row below is reversed.
        recyTop.layoutManager = MyAutoScLayoutManager(this).apply {
            reverseLayout = false
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Scroll towards a far position so the list keeps moving
        recyTop.smoothScrollToPosition(Int.MAX_VALUE / 2)

        val recyBottom = findViewById<RecyclerView>(R.id.recy_bottom)
        recyBottom.adapter = MainScAdapter(R.layout.item_main_one_bottom)
        recyBottom.layoutManager = MyAutoScLayoutManager(this).apply {
            reverseLayout = true
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // With reverseLayout true, scrolling toward higher positions moves this row the opposite
        // way to the top row.
        recyBottom.smoothScrollToPosition(Int.MAX_VALUE / 2)

        val viewTop = findViewById<View>(R.id.view_top)
        val viewBottom = findViewById<View>(R.id.view_bottom)
        // An empty listener still makes the view clickable, so it consumes taps.
        viewTop.setOnClickListener {  }
        viewBottom.setOnClickListener {  }
        val frameSub = findViewById<FrameLayout>(R.id.frame_sub)
        // The subscription state is checked again at tap time rather than reused from initLayout.
        frameSub.setOnClickListener {
            val hasSubscribed = MyGoogleUtil.hasSubscribed()
            if (hasSubscribed) {
                MyGoogleUtil.subscribe(this@WeeklyActivity, "666",
                    onSubscribe = {
                    finish()
                },
                    onCancel = {

                    }
                )
            } else {
                MyGoogleUtil.subscribe(this@WeeklyActivity, "77",
                    onSubscribe = {
                        finish()
                    },
                    onCancel = {

                    }
                )
            }
        }
        val imageClose = findViewById<ImageView>(R.id.image_close)
        imageClose.setOnClickListener {
            onBackPressed()
        }
    }
}
