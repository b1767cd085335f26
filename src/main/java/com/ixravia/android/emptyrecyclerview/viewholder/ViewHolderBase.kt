/*
 * Base view holder that inflates its layout into the given parent and keeps the parent's context.
 * It calls findViews at the end of each constructor so subclasses can cache child views. The
 * second constructor also stores the shared selection listener and SelectionHolder.
 */
package com.ixravia.android.emptyrecyclerview.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixravia.android.emptyrecyclerview.adapter.SelectableRecyclerAdapter
import com.ixravia.android.emptyrecyclerview.data.SelectionHolder

abstract class ViewHolderBase : RecyclerView.ViewHolder {
    protected var context: Context? = null
    var onItemSelectedListener: SelectableRecyclerAdapter.OnItemSelectedListener? = null
    var selectionHolder: SelectionHolder? = null

    /**
     * Inflates without attaching, since RecyclerView attaches item views itself; the listener and
     * selection holder stay null here.
     */
    constructor(parent: ViewGroup, layoutId: Int) : super(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
        context = parent.context
        findViews()
    }

    constructor(parent: ViewGroup, layoutId: Int, onItemSelectedListener: SelectableRecyclerAdapter.OnItemSelectedListener, selectionHolder: SelectionHolder) : super(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
        context = parent.context
        this.onItemSelectedListener = onItemSelectedListener
        this.selectionHolder = selectionHolder
        findViews()
    }

    /**
     * Runs from the base constructor, before the subclass's own property initializers, which can
     * overwrite values set here.
     */
    open fun findViews() {}
    abstract fun bindViewHolder(obj: Any)
    /**
     * The payloads variant allows a partial rebind when an item changes.
     */
    abstract fun bindViewHolder(obj: Any, payloads: MutableList<Any>)
}
