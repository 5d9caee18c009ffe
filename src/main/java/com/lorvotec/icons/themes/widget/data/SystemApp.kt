package com.lorvotec.icons.themes.widget.data

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

/**
 * Pairs an app's label and icon with the ResolveInfo it came from.
 */
data class SystemApp(val name: String, val icon: Drawable, val info: ResolveInfo)
