package com.ixravia.android.emptyrecyclerview.data

/**
 * A list item that carries its own view type.
 */
open class ItemWrapper<T>(val type: Int, val obj: T)
