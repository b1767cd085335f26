/*
 * Header item: the header text is the content, with optional title color, size and gravity, each
 * null unless given.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.wrapper

import androidx.annotation.GravityInt

import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.generated.HeaderWrapperGenerated

class HeaderWrapper (
    header: String,
    val titleColorResX : Int? = null,
    val titleSize: Float? = null,
    @GravityInt val titleGravity: Int? = null
) : HeaderWrapperGenerated(header) {
    companion object{
        const val TAG = "HeaderWrapper"
        const val TYPE = HeaderWrapperGenerated.TYPE
    }
}
