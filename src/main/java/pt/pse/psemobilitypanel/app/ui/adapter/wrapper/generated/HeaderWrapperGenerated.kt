/*
 * Base for header items, passing TYPE 0 and the header text to ItemWrapper; each item kind here
 * has its own TYPE, from 0 to 3.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated

import com.ixravia.android.emptyrecyclerview.data.ItemWrapper

abstract class HeaderWrapperGenerated : ItemWrapper<String> {
    companion object{
        private const val TAG = "HeaderWrapperGenerated"
        const val TYPE = 0
    }
    protected constructor(text: String) : super(TYPE, text)
}
