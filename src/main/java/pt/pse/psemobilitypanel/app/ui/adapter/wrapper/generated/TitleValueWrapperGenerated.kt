/*
 * Base for title-value items: the title goes to ItemWrapper with TYPE 2, while the value sits in a
 * field of its own.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated

import com.ixravia.android.emptyrecyclerview.data.ItemWrapper

abstract class TitleValueWrapperGenerated : ItemWrapper<String> {
    companion object {
        private const val TAG = "TitleValueWrapperGenerated"
        const val TYPE = 2
    }

    /**
     * Mutable and nullable, so the value can change after construction.
     */
    var value : String? =null

    protected constructor(title: String, value: String?) : super(TYPE, title) {
        this.value = value
    }
}
