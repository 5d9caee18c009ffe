package com.lorvotec.icons.themes.widget.adap

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.data.Theme

/**
 * The click callback receives the theme's index in mData, not the raw adapter position.
 */
class FuncMainThemeAdapter(context: Context, val onItem: (Theme, Int) -> Unit) :
    MyAdapter<Theme, FuncMainThemeAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For example, with 5 themes, position 12 binds mData[2]. An empty mData throws
        // ArithmeticException.
        onBindData(holder, mData[position % mData.size], position)
    }


    override fun onBindData(vh: ViewHolder, t: Theme, i: Int) {
        val bitmap = context.assets.open((t.path)).use { BitmapFactory.decodeStream(it) }
        vh.imageTheme.setImageBitmap(bitmap)
        vh.itemView.setOnClickListener {
            // i is the virtual position, so with 5 themes a click at position 12 passes 2.
            onItem(t, i % mData.size)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recy_theme, parent, false)
        return ViewHolder(view)
    }

    // Effectively endless list; items repeat via position % mData.size
    override fun getItemCount(): Int = Int.MAX_VALUE

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageTheme by lazy { view.findViewById<ImageView>(R.id.image_theme_item) }
    }


}
