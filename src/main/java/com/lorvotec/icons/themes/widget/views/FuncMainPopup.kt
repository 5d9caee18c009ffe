/*
 * Builds a bottom subscription sheet for XPopup with a close button that appears late, an
 * auto-scrolling image row, a text flipper and a subscribe area. All wiring happens in
 * initPopupContent. cutCount is the only state shared across clicks, and it decides when the close
 * button really closes the sheet.
 */
package com.lorvotec.icons.themes.widget.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.MainScAdapter
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import kotlin.random.Random

class FuncMainPopup(context: Context) : BottomPopupView(context) {

    /**
     * Counts close taps that opened the loading overlay instead of closing. It is never reset, so
     * it reaches 3 and stays there while this popup object lives.
     */
    private var cutCount = 0
    private var total: Int = 0


    override fun getImplLayoutId(): Int {
        return R.layout.popup_func_main
    }

    override fun initPopupContent() {
        super.initPopupContent()
        total = Random.nextInt(5, 9)
        val imageClose: ImageView = findViewById(R.id.image_close)

        // The close button is made visible 3000 ms after content setup.
        imageClose.postDelayed({
            imageClose.visibility = View.VISIBLE
        }, 3000)

        imageClose.setOnClickListener {
            // Taps one to three each open the overlay and raise cutCount to 1, 2 and 3. The fourth
            // tap sees 3 and dismisses the sheet.
            if (cutCount >= 3) {
                dismiss()
                return@setOnClickListener
            }
            cutCount++
            val popup = CutLoadingPopup(context)
            // Back presses and outside touches cannot close the overlay, so it stays until the
            // delayed dismiss 5500 ms later.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
                .show()

            imageClose.postDelayed({
                popup.dismiss()
            }, 5500)
        }

        // 点击事件拦截
        findViewById<View>(R.id.view_sc).setOnClickListener {
            // empty
        }
        findViewById<RecyclerView>(R.id.recy_sc).run {
            adapter = MainScAdapter(R.layout.item_pop_sc)
            layoutManager = MyAutoScLayoutManager(context).also {
                it.reverseLayout = false
                it.orientation = RecyclerView.HORIZONTAL
            }
            smoothScrollToPosition(Int.MAX_VALUE / 2)
        }

        initFlipper()

        findViewById<FrameLayout>(R.id.frame_sub).setOnClickListener {
            // The context must be an Activity or the cast throws. Success dismisses the sheet,
            // while the empty failure callback leaves it open.
            MyGoogleUtil.subscribe((context as Activity), "new1", {
                dismiss()
            }, {

            })
        }

    }

    private fun initFlipper() {
        val flipper: ViewFlipper = findViewById(R.id.flipper)
        flipper.setInAnimation(context, R.anim.anim_in)
        flipper.setOutAnimation(context, R.anim.anim_out)
        // Each of the three text pages stays for 2000 ms before the next one slides in with
        // anim_in and anim_out.
        flipper.flipInterval = 2000

        listOf(
            "3-day free trail",
            "today only",
            "87653 user stared a trial"
        ).map {
            val view = inflate(context, R.layout.layout_view_flipper, null)
            val textView: TextView = view.findViewById(R.id.text_fill)
            textView.text = it
            view
        }.forEach {
            flipper.addView(it)
        }
        flipper.startFlipping()
    }


}
