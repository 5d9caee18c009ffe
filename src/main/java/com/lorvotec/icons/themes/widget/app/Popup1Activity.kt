/*
 * Shows a subscription prompt in two steps: the user first grants storage write permission, then
 * starts a purchase. Two horizontal auto-scrolling strips sit behind the prompt. Both the price
 * line and the purchase use product "new2" when MyGoogleUtil.hasSubscribed() is true and "new1"
 * otherwise. The delayed close button and both purchase callbacks open FuncMainActivity and finish
 * this screen, while the back key starts the purchase instead of leaving.
 */
package com.lorvotec.icons.themes.widget.app

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.MainScAdapter
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import com.lorvotec.icons.themes.widget.views.MyAutoScLayoutManager
import com.kproduce.roundcorners.RoundFrameLayout
import kotlin.random.Random

class Popup1Activity : MyActivity() {

    /**
     * The strips and price text are set up before the permission step; both only look up views, so
     * they rely on setContentView having run first.
     */
    override fun initLayout() {
        setContentView(R.layout.act_popup1)
        initRecy()
        initPermission()
    }

    private fun initPermission() {
        val framePermission = findViewById<FrameLayout>(R.id.frame_permission)
        val frameSub = findViewById<FrameLayout>(R.id.frame_sub)
        val rflPermission = findViewById<RoundFrameLayout>(R.id.rfl_permission)
        val rflSub = findViewById<RoundFrameLayout>(R.id.rfl_sub)
        // The subscribe button starts at 25% opacity and disabled, with its rfl_sub badge hidden,
        // until the permission callback below swaps the states of the two steps.
        frameSub.alpha = 0.25f
        frameSub.isEnabled = false
        rflSub.visibility = View.GONE
        framePermission.setOnClickListener {
            PermissionUtils
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .callback { allGranted, _, _, _ ->
                    if (allGranted) {
                        framePermission.isEnabled = false
                        framePermission.alpha = 0.25f
                        rflPermission.visibility = View.GONE
                        frameSub.alpha = 1f
                        frameSub.isEnabled = true
                        rflSub.visibility = View.VISIBLE
                    }
                }
                .request()
        }
        frameSub.setOnClickListener {
            googleSub()
        }
        val close = findViewById<ImageView>(R.id.image_close)
        close.visibility = View.GONE
        // Random.nextLong excludes its upper bound, so the close button appears after a delay of
        // 3000 to 5999 ms.
        close.postDelayed({ close.visibility = View.VISIBLE }, Random.nextLong(3000, 6000))
        close.setOnClickListener {
            ActivityUtils.startActivity(FuncMainActivity::class.java)
            finish()
        }
    }

    private fun initRecy() {
        val recyTop = findViewById<RecyclerView>(R.id.recy_top)
        recyTop.adapter = MainScAdapter(R.layout.item_main_one_top)
        recyTop.layoutManager = MyAutoScLayoutManager(this).apply {
            reverseLayout = false
            orientation = RecyclerView.HORIZONTAL
        }
        // The scroll target is Int.MAX_VALUE / 2, which is 1073741823; the top strip lays items
        // out forward and the bottom one reversed, so their items advance in opposite on-screen
        // directions.
        recyTop.smoothScrollToPosition(Int.MAX_VALUE / 2)
        val recyBottom = findViewById<RecyclerView>(R.id.recy_bottom)
        recyBottom.adapter = MainScAdapter(R.layout.item_main_one_bottom)
        recyBottom.layoutManager = MyAutoScLayoutManager(this).apply {
            reverseLayout = true
            orientation = RecyclerView.HORIZONTAL
        }
        recyBottom.smoothScrollToPosition(Int.MAX_VALUE / 2)
        val viewTop = findViewById<View>(R.id.view_top)
        val viewBottom = findViewById<View>(R.id.view_bottom)
        // Swallow clicks on the overlays
        viewTop.setOnClickListener {

        }
        viewBottom.setOnClickListener {

        }
        val textFree = findViewById<TextView>(R.id.text_free)
        // The price string uses the same product id that googleSub() later buys, so the price
        // shown matches the product purchased.
        if (MyGoogleUtil.hasSubscribed()) {
            textFree.text = getString(
                R.string.main_free,
                MyGoogleUtil.getProductPrice("new2"),
                MyGoogleUtil.getSkuFirstPrice("new2")
            )
        } else {
            textFree.text = getString(
                R.string.main_free,
                MyGoogleUtil.getProductPrice("new1"),
                MyGoogleUtil.getSkuFirstPrice("new1")
            )
        }
    }

    /**
     * Back does not close this screen; it opens the purchase flow, and only the purchase callbacks
     * leave it.
     */
    override fun onBackPressed() {
        googleSub()
    }

    /**
     * Cancel and success run the same code, so the purchase result never changes where the user
     * ends up.
     */
    private fun googleSub() {
        if (MyGoogleUtil.hasSubscribed()) {
            MyGoogleUtil.subscribe(this, productId = "new2", onCancel = {
                ActivityUtils.startActivity(FuncMainActivity::class.java)
                finish()
            }, onSubscribe = {
                ActivityUtils.startActivity(FuncMainActivity::class.java)
                finish()
            })
        } else {
            MyGoogleUtil.subscribe(this, productId = "new1", onCancel = {
                ActivityUtils.startActivity(FuncMainActivity::class.java)
                finish()
            }, onSubscribe = {
                ActivityUtils.startActivity(FuncMainActivity::class.java)
                finish()
            })
        }
    }

}
