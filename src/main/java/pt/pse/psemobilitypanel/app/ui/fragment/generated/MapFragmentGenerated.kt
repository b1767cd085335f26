/*
 * Base for the map screen that connects it to the event bus while resumed, forwarding error,
 * session, metrics and positions events from the main thread to handlers. Subclasses request data
 * by posting session, metrics or positions actions through the send methods. Each send method
 * returns the posted instance so the matching event can be recognised. Because registration ends
 * in onPause, results for requests still pending at that point are not delivered.
 */
package pt.pse.psemobilitypanel.app.ui.fragment.generated

import android.os.Bundle
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.base.FragmentBase
import pt.pse.psemobilitypanel.app.business.action.GetApplicationMetricsAction
import pt.pse.psemobilitypanel.app.business.action.GetPositionsAction
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.enumeration.PositionProviderAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnApplicationMetricsEvent
import pt.pse.psemobilitypanel.app.business.event.OnPositionsEvent
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent

abstract class MapFragmentGenerated protected constructor() : FragmentBase() {

    companion object {
        private const val TAG = "MapFragmentGenerated"
    }

    /**
     * The layout inflated for this screen; setup below adds nothing beyond the base class.
     */
    override fun getMainLayoutRes(): Int {
        return R.layout.fragment_map
    }

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()
        BusHelper.register(this)
    }

    public override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionEvent(event: OnSessionEvent) {
        handleOnSessionEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplicationMetricsEvent(event: OnApplicationMetricsEvent) {
        handleOnApplicationMetricsEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPositionsEvent(event: OnPositionsEvent) {
        handleOnPositionsEvent(event)
    }

    /**
     * Session, metrics and positions replies each need a subclass handler, while errors use the
     * inherited handleOnErrorEvent.
     */
    abstract fun handleOnSessionEvent(event: OnSessionEvent)

    abstract fun handleOnApplicationMetricsEvent(event: OnApplicationMetricsEvent)

    abstract fun handleOnPositionsEvent(event: OnPositionsEvent)

    protected fun sendGetApplicationMetricsAction(): GetApplicationMetricsAction {
        val action = GetApplicationMetricsAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendGetSessionAction(): GetSessionAction {
        val action = GetSessionAction()
        BusHelper.post(action)
        return action
    }

    /**
     * The date may be null and is passed as is, together with the provider. What a null date
     * selects is decided by whatever handles GetPositionsAction.
     */
    protected fun sendGetPositionsAction(date: Date?, positionProvider: PositionProviderAppEnum): GetPositionsAction {
        val action = GetPositionsAction(date, positionProvider)
        BusHelper.post(action)
        return action
    }
}
