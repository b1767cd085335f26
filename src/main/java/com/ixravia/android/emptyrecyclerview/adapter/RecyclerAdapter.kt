/*
 * Adapts a plain list of items to a RecyclerView. It hands view creation to a ViewHolderFactory
 * and binding to each ViewHolderBase. A row's view type comes from the item itself when it is an
 * ItemWrapper, and from the ItemTypeCheck otherwise. Both collaborators are set through setters
 * and must be in place before the RecyclerView asks for holders or types, and updateDataSet must
 * supply the list before any row is bound.
 */
package com.ixravia.android.emptyrecyclerview.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixravia.android.emptyrecyclerview.data.ItemWrapper
import com.ixravia.android.emptyrecyclerview.viewholder.ItemTypeCheck
import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderBase
import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderFactory

open class RecyclerAdapter() : RecyclerView.Adapter<ViewHolderBase>() {

    companion object {
        val TAG: String? = RecyclerAdapter::class.java.canonicalName
    }

    /**
     * Null until updateDataSet is called; in that state getItemCount reports 0, so no binding or
     * type lookup reaches the !! dereferences.
     */
    private var dataSet: List<Any>? = null
    private var factory: ViewHolderFactory? = null
    private var typeCheck: ItemTypeCheck? = null

    fun setViewHolderFactory(factory: ViewHolderFactory) {
        this.factory = factory
    }

    fun setItemTypeCheck(typeCheck: ItemTypeCheck) {
        this.typeCheck = typeCheck
    }

    fun getDataSet(): List<Any>? {
        return dataSet
    }

    /**
     * Only the reference is replaced and no notification is sent, so the caller has to notify the
     * adapter for the list to redraw.
     */
    fun updateDataSet(objList: List<Any>) {
        dataSet = objList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {
        return factory!!.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        val dataSetItem = dataSet!!.get(position)
        if (dataSetItem is ItemWrapper<*>) {
            holder.bindViewHolder(dataSetItem)
        } else {
            holder.bindViewHolder(dataSetItem)
        }
    }

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val dataSetItem = dataSet!!.get(position)
            if (dataSetItem is ItemWrapper<*>) {
                holder.bindViewHolder(dataSetItem, payloads)
            } else {
                holder.bindViewHolder(dataSetItem, payloads)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (dataSet != null) dataSet!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        val dataSetItem = dataSet!!.get(position)
        return if (dataSetItem is ItemWrapper<*>) {
            dataSetItem.type
        } else {
            typeCheck!!.getType(dataSetItem)
        }
    }

    fun getItem(position: Int): Any? {
        return if (dataSet == null || dataSet!!.isEmpty()) {
            null
        } else dataSet!![position]
    }
}
