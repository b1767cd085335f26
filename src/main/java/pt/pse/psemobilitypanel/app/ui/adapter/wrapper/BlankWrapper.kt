/*
 * Item with an empty string as content, tagged with the blank TYPE shared with its base.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper

import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated.BlankWrapperGenerated

class BlankWrapper : BlankWrapperGenerated("") {
    companion object{
        const val TAG = "BlankWrapper"
        const val TYPE = BlankWrapperGenerated.TYPE
    }
}
