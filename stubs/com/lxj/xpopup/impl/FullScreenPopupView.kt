/*
 * Stand-in for the XPopup library's full-screen popup (com.lxj.xpopup), which no registry here
 * serves: its content covers the whole activity.
 */
package com.lxj.xpopup.impl

import android.content.Context
import android.view.Gravity
import com.lxj.xpopup.core.BasePopupView

abstract class FullScreenPopupView(context: Context) : BasePopupView(context, Gravity.FILL)
