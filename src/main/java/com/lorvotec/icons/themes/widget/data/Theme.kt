package com.lorvotec.icons.themes.widget.data

import java.io.Serializable

/**
 * Holds a theme's path, made Serializable so it can be passed between components.
 */
data class Theme(val path: String): Serializable
