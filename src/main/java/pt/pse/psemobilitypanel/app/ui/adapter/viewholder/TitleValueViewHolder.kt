/*
 * Fills a two-text row. The wrapper's main string goes to the title view and its value string goes
 * to the value view. Each view is recolored from a theme attribute only when its color field is
 * non-null.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.viewholder

import android.view.ViewGroup
import android.widget.TextView

import com.ixravia.appbase.helper.getThemeColor

import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated.TitleValueViewHolderGenerated
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.TitleValueWrapper

class TitleValueViewHolder(parent: ViewGroup) : TitleValueViewHolderGenerated(parent) {
    companion object {
        const val TAG = "TitleValueViewHolder"
    }

    override fun bindViewHolder(obj: Any) {
        val wrapper = obj as TitleValueWrapper
        val textViewTitle = itemView.findViewById<TextView>(R.id.textView_title)
        val textViewValue = itemView.findViewById<TextView>(R.id.textView_value)
        val title: String = wrapper.obj

        textViewTitle.text = title
        // A null color leaves the view with the color it already has.
        wrapper.titleColorResX?.let {
            textViewTitle.setTextColor(textViewTitle.context.getThemeColor(it))
        }

        textViewValue.text = wrapper.value
        // Both views sit in the same item view, so the title view's context also resolves the
        // value's color.
        wrapper.valueColorResX?.let {
            textViewValue.setTextColor(textViewTitle.context.getThemeColor(it))
        }
    }

    override fun bindViewHolder(obj: Any, payloads: MutableList<Any>) {
        // NOP
    }
}
