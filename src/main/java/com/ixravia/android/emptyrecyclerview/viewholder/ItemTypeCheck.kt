package com.ixravia.android.emptyrecyclerview.viewholder

/**
 * Gives the view type of a list item that is not an ItemWrapper.
 */
fun interface ItemTypeCheck {
    fun getType(obj: Any): Int
}
