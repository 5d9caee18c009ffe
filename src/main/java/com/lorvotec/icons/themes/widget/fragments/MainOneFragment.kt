/*
 * Builds a banner page with two sideways image rows and a price line. Each row gets a
 * MainScAdapter and its own MyAutoScLayoutManager. A smooth scroll toward a far-off position then
 * starts each row drifting. The price text depends on the subscription state reported by
 * MyGoogleUtil.
 */
package com.lorvotec.icons.themes.widget.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.MainScAdapter
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import com.lorvotec.icons.themes.widget.views.MyAutoScLayoutManager

class MainOneFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.banner_main_one, container, false)
        // The wiring runs before the view is returned. requireContext() already resolves here
        // because onCreateView is only called on an attached fragment.
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        view?.run {
            findViewById<RecyclerView>(R.id.recy_top).run {
                adapter = MainScAdapter(R.layout.item_main_one_top)
                layoutManager = MyAutoScLayoutManager(requireContext()).also {
                    it.reverseLayout = false
                    it.orientation = RecyclerView.HORIZONTAL
                }
                // Int.MAX_VALUE / 2 is 1073741823. The smooth scroll heads toward it at the slow
                // pace of MyAutoScLayoutManager, so the row creeps along instead of jumping.
                smoothScrollToPosition(Int.MAX_VALUE / 2)
            }

            findViewById<RecyclerView>(R.id.recy_bottom).run {
                adapter = MainScAdapter(R.layout.item_main_one_bottom)
                layoutManager = MyAutoScLayoutManager(requireContext()).also {
                    // A reversed layout makes growing positions run right to left, so this row
                    // drifts the opposite way from the top one.
                    it.reverseLayout = true
                    it.orientation = RecyclerView.HORIZONTAL
                }
                smoothScrollToPosition(Int.MAX_VALUE / 2)
            }

            val viewTop = findViewById<View>(R.id.view_top)
            val viewBottom = findViewById<View>(R.id.view_bottom)
            // An empty listener still marks the view clickable, so taps on it are consumed here
            // and do not reach the views beneath.
            viewTop.setOnClickListener {
                // empty
            }
            viewBottom.setOnClickListener {
                // empty
            }

            findViewById<TextView>(R.id.text_free).run {
                // Subscribed users see prices for product new2 and others see prices for new1.
                // Both fill the same main_free_week format, with the product price first and the
                // first SKU price second.
                if (MyGoogleUtil.hasSubscribed()) {
                    text = getString(
                        R.string.main_free_week,
                        MyGoogleUtil.getProductPrice("new2"),
                        MyGoogleUtil.getSkuFirstPrice("new2")
                    )
                } else {
                    text = getString(
                        R.string.main_free_week,
                        MyGoogleUtil.getProductPrice("new1"),
                        MyGoogleUtil.getSkuFirstPrice("new1")
                    )
                }
            }

        }
    }
}
