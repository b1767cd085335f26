/*
 * Base for blank items; the protected constructor passes TYPE 1 and the given string to
 * ItemWrapper.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated

import com.ixravia.android.emptyrecyclerview.data.ItemWrapper

abstract class BlankWrapperGenerated : ItemWrapper<String> {
    companion object{
        private const val TAG = "BlankWrapperGenerated"
        const val TYPE = 1
    }
    protected constructor(nothing: String) : super(TYPE, nothing)
}
