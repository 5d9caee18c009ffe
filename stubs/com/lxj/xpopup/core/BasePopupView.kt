/*
 * Stand-in for the XPopup library's popups (com.lxj.xpopup), which no registry here serves: a popup
 * laid over the activity's content, dismissed by a tap outside its content or by Back unless the
 * builder turned that off.
 */
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

abstract class BasePopupView(context: Context, private val contentGravity: Int) : FrameLayout(context) {
    internal var dismissOnTouchOutside = true
    internal var dismissOnBackPressed = true

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (dismissOnBackPressed) dismiss()
        }
    }

    protected abstract fun getImplLayoutId(): Int

    protected open fun initPopupContent() {}

    /**
     * Empty in this stub, as is the dismiss hook below, so a popup appears and goes at once unless
     * a subclass animates it, whereas XPopup's own popups animate their shadow and content by
     * default.
     */
    protected open fun doShowAnimation() {}

    protected open fun doDismissAnimation() {}

    fun show(): BasePopupView {
        val activity = context as ComponentActivity
        if (childCount == 0) {
            val content = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
            (content.layoutParams as LayoutParams).gravity = contentGravity
            content.isClickable = true
            addView(content)
            setOnClickListener { if (dismissOnTouchOutside) dismiss() }
            initPopupContent()
        }
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        activity.onBackPressedDispatcher.addCallback(backCallback)
        doShowAnimation()
        return this
    }

    fun dismiss() {
        doDismissAnimation()
        backCallback.remove()
        (parent as? ViewGroup)?.removeView(this)
    }
}

abstract class BottomPopupView(context: Context) : BasePopupView(context, Gravity.BOTTOM)
