/*
 * Binds nothing. Both bind overloads ignore the item, so the row shows only the blank layout that
 * its generated base class names.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.viewholder

import android.view.ViewGroup

import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated.BlankViewHolderGenerated

class BlankViewHolder(parent: ViewGroup) : BlankViewHolderGenerated(parent) {
    companion object {
        const val TAG = "BlankViewHolder"
    }

    override fun bindViewHolder(obj: Any) {
        // NOP
    }

    override fun bindViewHolder(obj: Any, payloads: MutableList<Any>) {
        // NOP
    }
}
