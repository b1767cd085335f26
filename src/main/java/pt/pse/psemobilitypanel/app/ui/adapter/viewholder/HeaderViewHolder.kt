/*
 * Shows a header item's string in the header text view. The wrapper's theme color, text size and
 * gravity are each applied only when that field is non-null.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.viewholder

import android.view.ViewGroup
import android.widget.TextView

import com.ixravia.appbase.helper.getThemeColor

import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated.HeaderViewHolderGenerated
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.HeaderWrapper

class HeaderViewHolder(parent: ViewGroup) : HeaderViewHolderGenerated(parent) {
    companion object {
        const val TAG = "HeaderViewHolder"
    }

    override fun bindViewHolder(obj: Any) {
        val wrapper = obj as HeaderWrapper
        val textView: TextView = itemView.findViewById(R.id.textView_header)
        textView.text = wrapper.obj
        // A null color, size or gravity leaves the text view as it is, so a reused holder keeps
        // whatever an earlier bind set there.
        wrapper.titleColorResX?.let { resX ->
            textView.setTextColor(textView.context.getThemeColor(resX))
        }
        wrapper.titleSize?.let {
            textView.textSize = it
        }

        wrapper.titleGravity?.let {
            textView.gravity = it
        }
    }

    override fun bindViewHolder(obj: Any, payloads: MutableList<Any>) {
        // NOP
    }
}
