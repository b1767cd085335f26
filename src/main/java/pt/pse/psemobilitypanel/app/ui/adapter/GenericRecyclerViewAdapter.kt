/*
 * A concrete adapter that keeps the inherited view holder setup and adds only a public TAG.
 */
package pt.pse.psemobilitypanel.app.ui.adapter

import pt.pse.psemobilitypanel.app.ui.adapter.generated.GenericRecyclerViewAdapterGenerated

class GenericRecyclerViewAdapter : GenericRecyclerViewAdapterGenerated() {

    companion object {
        const val TAG = "GenericRecyclerViewAdapter"
    }
}
