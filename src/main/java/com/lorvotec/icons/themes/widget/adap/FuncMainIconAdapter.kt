/*
 * Binds Icon entries from MyAdapter's list into a RecyclerView that appears endless, decodes each
 * icon's image from app assets, and passes the clicked Icon to onItem. getItemCount reports
 * Int.MAX_VALUE, and onBindViewHolder maps each position onto mData with a modulo, so the list
 * repeats.
 */
package com.lorvotec.icons.themes.widget.adap

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.data.Icon

class FuncMainIconAdapter(context: Context, val onItem: (Icon) -> Unit) :
    MyAdapter<Icon, FuncMainIconAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With 4 icons, position 9 binds mData[1], while the raw position goes on as i. If mData
        // is empty, the modulo divides by zero.
        onBindData(holder, mData[position % mData.size], position)
    }

    override fun onBindData(vh: ViewHolder, t: Icon, i: Int) {
        // Decoding runs on every bind, and use closes the asset stream once the bitmap is decoded.
        val bitmap = context.assets.open(t.path).use { BitmapFactory.decodeStream(it) }
        vh.imageIcon.setImageBitmap(bitmap)
        vh.textTitle.text = t.title
        vh.itemView.setOnClickListener {
            onItem(t)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recy_icon, parent, false)
        return ViewHolder(view)
    }

    // Effectively endless list; items repeat via position % mData.size
    override fun getItemCount(): Int = Int.MAX_VALUE

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById runs only once per holder, on first access.
         */
        val imageIcon by lazy { view.findViewById<ImageView>(R.id.image_item) }
        val textTitle by lazy { view.findViewById<TextView>(R.id.text_title) }
    }
}
