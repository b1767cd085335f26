/*
 * Button item: the label is the content, with an optional background color and a nullable click
 * listener.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper

import android.view.View

import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated.ButtonWrapperGenerated

class ButtonWrapper (
    text: String,
    val backgroundColorResX : Int? = null,
    val onClickListener: View.OnClickListener?
) : ButtonWrapperGenerated(text) {
    companion object{
        const val TAG = "ButtonWrapper"
        /**
         * Reuses the base constant, so the two values can never differ.
         */
        const val TYPE = ButtonWrapperGenerated.TYPE
    }
}
