/*
 * Base RecyclerView adapter that keeps items in its own list and hands each bound position's item
 * to the subclass through onBindData.
 */
package com.lorvotec.icons.themes.widget.adap

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class MyAdapter<T, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {

    protected val mData: ArrayList<T> by lazy { ArrayList() }

    /**
     * Copies the items in, so later edits to the caller's list aren't seen.
     */
    fun setData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindData(holder, mData[position], position)
    }

    abstract fun onBindData(vh: VH, t: T, i: Int)

}
