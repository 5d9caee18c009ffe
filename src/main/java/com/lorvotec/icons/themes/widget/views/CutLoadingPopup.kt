/*
 * Shows the pop_cut_loading layout as a full-screen XPopup. It appears and disappears instantly
 * because both the show and dismiss animations are overridden to do nothing.
 */
package com.lorvotec.icons.themes.widget.views

import android.content.Context
import com.lorvotec.icons.themes.widget.R
import com.lxj.xpopup.impl.FullScreenPopupView

class CutLoadingPopup(context: Context) : FullScreenPopupView(context) {

    override fun doShowAnimation() {
        // empty
    }

    override fun doDismissAnimation() {
        // empty
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_cut_loading
    }

}
