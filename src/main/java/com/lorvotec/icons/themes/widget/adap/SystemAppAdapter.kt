/*
 * Shows apps as rows of icon and name, and reports the tapped app to whoever set onSelect. setData
 * on the base adapter fills the list, and each bind passes one SystemApp to onBindData.
 */
package com.lorvotec.icons.themes.widget.adap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.data.SystemApp

class SystemAppAdapter(context: Context) : MyAdapter<SystemApp, SystemAppAdapter.ViewHolder>(context) {

    var onSelect: ((SystemApp) -> Unit)? = null

    override fun onBindData(vh: ViewHolder, t: SystemApp, i: Int) {
        vh.ivIcon.setImageDrawable(t.icon)
        vh.tvName.text = t.name
        // The listener is set again on every bind, so a recycled row reports the app it now shows.
        vh.itemView.setOnClickListener {
            onSelect?.invoke(t)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sys_app, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once per holder, on first access.
         */
        val ivIcon: ImageView by lazy { view.findViewById(R.id.image_icon) }
        val tvName: TextView by lazy { view.findViewById(R.id.text_name) }
    }

}
