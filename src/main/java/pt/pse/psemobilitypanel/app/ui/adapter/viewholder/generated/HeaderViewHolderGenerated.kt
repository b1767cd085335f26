/*
 * Base for the header row: passes the item_header layout id to ViewHolderBase and finds no views;
 * HeaderViewHolder finds its text view on each bind.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated

import android.view.ViewGroup

import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderBase

import pt.pse.psemobilitypanel.app.R

abstract class HeaderViewHolderGenerated(parent: ViewGroup) : ViewHolderBase(parent, R.layout.item_header) {
    companion object {
        private const val TAG = "HeaderViewHolderGenerated"
    }

    override fun findViews() {
        // NOP
    }
}
