/*
 * Shows asset image paths as thumbnails with single selection kept in selectPosition. A click
 * stores that item's position and rebinds every item, and binding the selected position reports
 * its path through onSelect.
 */
package com.lorvotec.icons.themes.widget.adap

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.R

class IconPacksAdapter(context: Context) :
    MyAdapter<String, IconPacksAdapter.ViewHolder>(context) {

    /**
     * The default of 0 means the first item counts as selected when it is bound, provided onSelect
     * is set.
     */
    var selectPosition: Int = 0
    var onSelect: ((String) -> Unit)? = null

    override fun onBindData(vh: ViewHolder, t: String, i: Int) {
        val bitmap = context.assets.open(t).use { BitmapFactory.decodeStream(it) }
        vh.imageThump.setImageBitmap(bitmap)
        // onSelect fires during binding, so it can fire again whenever the selected item is
        // rebound, such as after another notifyDataSetChanged.
        if (selectPosition == i) {
            onSelect?.invoke(t)
        }
        vh.itemView.setOnClickListener {
            selectPosition = i
            notifyDataSetChanged()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recy_icons, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageThump by lazy { view.findViewById<ImageView>(R.id.image_thump) }
    }

}
