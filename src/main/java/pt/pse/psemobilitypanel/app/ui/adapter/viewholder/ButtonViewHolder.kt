package pt.pse.psemobilitypanel.app.ui.adapter.viewholder

import android.widget.Button

import androidx.core.content.ContextCompat

import com.ixravia.appbase.helper.getThemeColorRes

import android.view.View
import android.view.ViewGroup

import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.generated.ButtonViewHolderGenerated
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.ButtonWrapper

class ButtonViewHolder(parent: ViewGroup) : ButtonViewHolderGenerated(parent) {
    /**
     * Looked up on first access, then reused on every rebind of this holder.
     */
    private val button: Button by lazy {
        itemView.findViewById(R.id.button)
    }

    /**
     * The tint the layout gives, taken when the holder is created, before any bind.
     */
    private val defaultBackgroundTint = button.backgroundTintList

    companion object {
        const val TAG = "ButtonViewHolder"
    }

    override fun bindViewHolder(obj: Any) {
        // The adapter must pass a ButtonWrapper here; any other type throws ClassCastException.
        val wrapper = obj as ButtonWrapper
        val text: String = wrapper.obj
        val onClickListener: View.OnClickListener? = wrapper.onClickListener
        button.text = text

        // A null listener clears the one left by a previous bind.
        button.setOnClickListener(onClickListener)
        // Tint is set when a color is given; otherwise the layout's tint comes back, replacing one
        // left by a previous bind.
        button.backgroundTintList = wrapper.backgroundColorResX?.let { resX ->
            ContextCompat.getColorStateList(itemView.context, itemView.context.getThemeColorRes(resX))
        } ?: defaultBackgroundTint
    }

    override fun bindViewHolder(obj: Any, payloads: MutableList<Any>) {
        // NOP
    }
}
