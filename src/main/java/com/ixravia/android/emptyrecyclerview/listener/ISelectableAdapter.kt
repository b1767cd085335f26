package com.ixravia.android.emptyrecyclerview.listener

/**
 * An adapter whose rows can be selected.
 */
interface ISelectableAdapter {
    fun setSelected(index: Int, selected: Boolean)
    fun isIndexSelectable(index: Int): Boolean
}
