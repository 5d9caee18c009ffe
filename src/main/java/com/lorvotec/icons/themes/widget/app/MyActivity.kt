/*
 * Base activity that makes the status bar transparent, then calls initLayout, where subclasses
 * build their views.
 */
package com.lorvotec.icons.themes.widget.app

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils

abstract class MyActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        initLayout()
    }

    abstract fun initLayout()

}
