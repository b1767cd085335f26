/*
 * Base for the blank row: passes the item_blank layout id to ViewHolderBase, and its findViews
 * override looks up no views.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated

import android.view.ViewGroup

import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderBase

import pt.pse.psemobilitypanel.app.R

abstract class BlankViewHolderGenerated(parent: ViewGroup) : ViewHolderBase(parent, R.layout.item_blank) {
    companion object {
        private const val TAG = "BlankViewHolderGenerated"
    }

    override fun findViews() {
        // NOP
    }
}
