/*
 * Base for button items, passing TYPE 3 and the label to ItemWrapper through a protected
 * constructor.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated

import com.ixravia.android.emptyrecyclerview.data.ItemWrapper

abstract class ButtonWrapperGenerated : ItemWrapper<String> {
    companion object{
        private const val TAG = "ButtonWrapperGenerated"
        const val TYPE = 3
    }
    protected constructor(text: String) : super(TYPE, text)
}
