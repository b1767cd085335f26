/*
 * Title-value row item: the title becomes the content and the nullable value is kept by the base,
 * each with an optional color.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper

import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated.TitleValueWrapperGenerated

class TitleValueWrapper(
    title: String,
    value: String?,
    val titleColorResX : Int? = null,
    val valueColorResX : Int? = null
) : TitleValueWrapperGenerated(title, value) {
    companion object{
        const val TAG = "TitleValueWrapper"
        const val TYPE = TitleValueWrapperGenerated.TYPE
    }
}
