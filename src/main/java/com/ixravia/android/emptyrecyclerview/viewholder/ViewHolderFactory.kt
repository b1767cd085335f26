/*
 * Maps view types to builders that create ViewHolderBase instances for an adapter's
 * onCreateViewHolder.
 */
package com.ixravia.android.emptyrecyclerview.viewholder

import android.view.ViewGroup

class ViewHolderFactory {
    private val viewHolderBuilders = HashMap<Int, ViewHolderBuilder>()

    fun registerViewHolderBuilder(viewType: Int, builder: ViewHolderBuilder) {
        // Registering the same viewType again replaces the earlier builder.
        viewHolderBuilders[viewType] = builder
    }

    fun createViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolderBase {
        // An unregistered view type fails here rather than returning null.
        val builder = viewHolderBuilders[viewType]
                ?: throw RuntimeException("Not found ViewHolder builder for viewType: " + viewType)
        return builder.buildViewHolder(viewGroup)
    }
}
