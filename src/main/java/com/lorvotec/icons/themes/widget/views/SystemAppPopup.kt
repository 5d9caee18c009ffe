/*
 * Shows a bottom popup that lists every launchable activity on the device. When the popup opens, a
 * background thread reads each activity's label and icon. It then posts to the main thread, which
 * hides the progress view and fills the list. Picking an entry passes the app to onSelect and
 * closes the popup.
 */
package com.lorvotec.icons.themes.widget.views

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.lorvotec.icons.themes.widget.R
import com.lorvotec.icons.themes.widget.adap.SystemAppAdapter
import com.lorvotec.icons.themes.widget.data.SystemApp
import com.lxj.xpopup.core.BottomPopupView
import kotlin.concurrent.thread

class SystemAppPopup(context: Context) : BottomPopupView(context) {
    /**
     * Called with the chosen app just before dismiss. When it is null, a selection only closes the
     * popup.
     */
    var onSelect: ((SystemApp) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_sys_app
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Loading every label and icon can be slow, so the work runs off the main thread. A new
        // thread starts each time the content is initialised.
        thread {
            loadAppList()
        }
    }

    private fun loadAppList() {
        val list = ArrayList<SystemApp>()
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }

        // Returns one entry for each launcher activity, so a package with two launcher activities
        // appears twice.
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        resolveInfoList.forEach { resolveInfo ->
            val name = resolveInfo.loadLabel(packageManager).toString()
            val icon = resolveInfo.loadIcon(packageManager)
            list.add(SystemApp(name, icon, resolveInfo))
        }

        // Views may only be touched on the main thread
        ThreadUtils.getMainHandler().post {
            // The progress view stays visible until the list is ready. An empty query still hides
            // it and leaves the list empty.
            findViewById<View>(R.id.progress).visibility = View.GONE
            val recyclerView = findViewById<RecyclerView>(R.id.recy_app)
            val adapter = SystemAppAdapter(context)
            adapter.setData(list)
            adapter.onSelect = {
                onSelect?.invoke(it)
                dismiss()
            }
            recyclerView.adapter = adapter

        }

    }
}
