package com.lorvotec.icons.themes.widget.data

import java.io.Serializable

/**
 * A titled icon with a path, made Serializable so it can be passed in a Bundle.
 */
data class Icon(val title: String, val path: String): Serializable
