/*
 * Adds index-based selection to the same list adapter pattern, where rows come from a
 * ViewHolderFactory and get their type from an ItemWrapper or an ItemTypeCheck. updateDataSet
 * supplies the list and creates the SelectionHolder on first use. setSelected and
 * isIndexSelectable both dereference that holder, so updateDataSet must run before either is
 * called. setSelected updates the holder, reports the new count to the optional listener, and then
 * triggers the redraw that notificationType picks.
 */
package com.ixravia.android.emptyrecyclerview.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixravia.android.emptyrecyclerview.data.ItemWrapper
import com.ixravia.android.emptyrecyclerview.data.SelectionHolder
import com.ixravia.android.emptyrecyclerview.listener.ISelectableAdapter
import com.ixravia.android.emptyrecyclerview.viewholder.ItemTypeCheck
import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderBase
import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderFactory

open class SelectableRecyclerAdapter(val onItemSelectedListener: OnItemSelectedListener?) :
    RecyclerView.Adapter<ViewHolderBase>(), ISelectableAdapter {

    companion object {
        const val TAG = "SelectableRecyclerAdapter"
        /**
         * Values for notificationType; setSelected reads them to choose between redrawing one row
         * and rebinding everything.
         */
        const val NOTIFY_ITEM_CHANGED = 0
        const val NOTIFY_DATA_SET_CHANGED = 1
    }

    interface OnItemSelectedListener {
        fun onLongClick(view: View?, index: Int, item: Any?)
        fun onClick(view: View?, index: Int, item: Any?)
        fun onSelectionChanged(count: Int)
    }

    annotation class NotificationType

    var selectionHolder: SelectionHolder? = null
        private set
    var dataSet: List<Any>? = null
        private set

    /**
     * Defaults to redrawing only the row whose selection changed.
     */
    @NotificationType
    var notificationType: Int = NOTIFY_ITEM_CHANGED
    private var factory: ViewHolderFactory? = null
    private var typeCheck: ItemTypeCheck? = null

    fun setViewHolderFactory(factory: ViewHolderFactory) {
        this.factory = factory
    }

    fun setItemTypeCheck(typeCheck: ItemTypeCheck) {
        this.typeCheck = typeCheck
    }

    fun updateDataSet(objList: List<Any>) {
        dataSet = objList
        // The holder is created once and kept when the list is replaced, so selected indices carry
        // over unchanged to the new list.
        if (selectionHolder == null) {
            selectionHolder = SelectionHolder(ArrayList())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {
        return factory!!.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        val dataSetItem = dataSet!![position]
        if (dataSetItem is ItemWrapper<*>) {
            holder.bindViewHolder(dataSetItem)
        } else {
            holder.bindViewHolder(dataSetItem)
        }
    }

    override fun setSelected(index: Int, selected: Boolean) {
        // Sets the selection state of the index to the given value
        if (!selected) {
            selectionHolder!!.selectedIndicesRemove(index)
        } else if (!selectionHolder!!.selectedIndices.contains(index)) {
            selectionHolder!!.selectedIndicesAdd(index)
        }
        if (onItemSelectedListener != null) {
            // The listener gets the count after the change.
            onItemSelectedListener.onSelectionChanged(selectionHolder!!.selectedIndices.size)
        }
        // NOTIFY_ITEM_CHANGED redraws only the changed row. NOTIFY_DATA_SET_CHANGED and any
        // unknown value rebind every row.
        when (notificationType) {
            NOTIFY_DATA_SET_CHANGED ->
                notifyDataSetChanged()
            NOTIFY_ITEM_CHANGED ->
                notifyItemChanged(index)
            else ->
                notifyDataSetChanged()
        }
    }

    /**
     * Returns the holder's selection-mode flag whatever the index, so either all rows are
     * selectable or none are.
     */
    override fun isIndexSelectable(index: Int): Boolean {
        return selectionHolder!!.isSelectionModeEnabled
    }

    override fun getItemCount(): Int {
        return if (dataSet != null) dataSet!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        val dataSetItem = dataSet!![position]
        return if (dataSetItem is ItemWrapper<*>) {
            dataSetItem.type
        } else {
            typeCheck!!.getType(dataSetItem)
        }
    }

    /**
     * Returns null for a missing or empty list; otherwise the position is indexed directly, so an
     * out-of-range position throws.
     */
    fun getItem(position: Int): Any? {
        return if (dataSet == null || dataSet!!.isEmpty()) {
            null
        } else dataSet!![position]
    }
}
