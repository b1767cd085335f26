/*
 * Base for the button row: passes the item_button layout id to ViewHolderBase and finds no views,
 * so ButtonViewHolder looks up its own button.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated

import android.view.ViewGroup

import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderBase

import pt.pse.psemobilitypanel.app.R

abstract class ButtonViewHolderGenerated(parent: ViewGroup) : ViewHolderBase(parent, R.layout.item_button) {
    companion object {
        private const val TAG = "ButtonViewHolderGenerated"
    }

    override fun findViews() {
        // NOP
    }
}
