package com.ixravia.android.emptyrecyclerview.viewholder

import android.view.ViewGroup

/**
 * Creates the view holder of one view type.
 */
fun interface ViewHolderBuilder {
    fun buildViewHolder(parent: ViewGroup): ViewHolderBase
}
