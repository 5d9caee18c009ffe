/*
 * Supplies a RecyclerView with an effectively endless run of identical rows, each inflated from
 * the layout resource given to the constructor.
 */
package com.lorvotec.icons.themes.widget.adap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils

class MainScAdapter(private val layoutId: Int) :
    RecyclerView.Adapter<MainScAdapter.ViewHolder>() {

    private val imgWidth: Int by lazy { ScreenUtils.getScreenWidth() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    /**
     * Integer.MAX_VALUE lets the list scroll as if without end, and every position shows the same
     * layout.
     */
    override fun getItemCount(): Int = Integer.MAX_VALUE

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
