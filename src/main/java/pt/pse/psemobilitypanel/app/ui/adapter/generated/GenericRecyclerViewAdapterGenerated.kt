/*
 * Maps four wrapper types to view holders for a RecyclerAdapter. The item type check turns a
 * HeaderWrapper, BlankWrapper, TitleValueWrapper or ButtonWrapper into its TYPE constant. setup()
 * registers a builder for each TYPE in a new ViewHolderFactory and then installs the factory and
 * the type check. Until setup() runs, the adapter has neither. Subclasses can override the open
 * builders or the check before setup() reads them.
 */
package pt.pse.psemobilitypanel.app.ui.adapter.generated

import com.ixravia.android.emptyrecyclerview.adapter.RecyclerAdapter
import com.ixravia.android.emptyrecyclerview.viewholder.ItemTypeCheck
import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderBuilder
import com.ixravia.android.emptyrecyclerview.viewholder.ViewHolderFactory

import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.BlankViewHolder
import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.ButtonViewHolder
import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.HeaderViewHolder
import pt.pse.psemobilitypanel.app.ui.adapter.viewholder.TitleValueViewHolder
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.BlankWrapper
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.ButtonWrapper
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.HeaderWrapper
import pt.pse.psemobilitypanel.app.ui.adapter.wrapper.TitleValueWrapper

abstract class GenericRecyclerViewAdapterGenerated : RecyclerAdapter() {

    companion object {
        private const val TAG = "GenericRecyclerViewAdapterGenerated"
    }

    /**
     * Any other item object throws an Exception with "Invalid type", so every item given to the
     * adapter must be one of the four wrappers.
     */
    protected open val typeCheck: ItemTypeCheck = ItemTypeCheck { obj: Any ->
        when (obj) {
            is HeaderWrapper -> HeaderWrapper.TYPE
            is BlankWrapper -> BlankWrapper.TYPE
            is TitleValueWrapper -> TitleValueWrapper.TYPE
            is ButtonWrapper -> ButtonWrapper.TYPE
            else -> throw Exception("Invalid type")
        }
    }

    /**
     * Each builder creates its holder from the parent it is given, and overriding one changes the
     * holder for that TYPE only.
     */
    protected open val headerViewHolderBuilder: ViewHolderBuilder = ViewHolderBuilder { parent -> HeaderViewHolder(parent) }
    protected open val blankViewHolderBuilder: ViewHolderBuilder = ViewHolderBuilder { parent -> BlankViewHolder(parent) }
    protected open val titleValueViewHolderBuilder: ViewHolderBuilder = ViewHolderBuilder { parent -> TitleValueViewHolder(parent) }
    protected open val buttonViewHolderBuilder: ViewHolderBuilder = ViewHolderBuilder { parent -> ButtonViewHolder(parent) }

    /**
     * This reads the open properties through their getters, so a subclass override takes effect
     * here and not the base value.
     */
    open fun setup() {
        val viewHolderFactory = ViewHolderFactory()
        viewHolderFactory.registerViewHolderBuilder(HeaderWrapper.TYPE, headerViewHolderBuilder)
        viewHolderFactory.registerViewHolderBuilder(BlankWrapper.TYPE, blankViewHolderBuilder)
        viewHolderFactory.registerViewHolderBuilder(TitleValueWrapper.TYPE, titleValueViewHolderBuilder)
        viewHolderFactory.registerViewHolderBuilder(ButtonWrapper.TYPE, buttonViewHolderBuilder)

        setViewHolderFactory(viewHolderFactory)
        setItemTypeCheck(typeCheck)
    }
}
