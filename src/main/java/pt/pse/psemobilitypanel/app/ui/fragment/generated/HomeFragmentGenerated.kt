/*
 * Base for the home screen that connects it to the app's event bus. While resumed it is
 * registered, receives error, result, session, metrics, status and status-change events on the
 * main thread, and forwards each to a handler. Requests go the other way through the send methods,
 * which build an action, post it and return it so the subclass can keep it and match later events
 * to it. setup builds an empty recycler adapter before subclasses use mAdapter.
 */
package pt.pse.psemobilitypanel.app.ui.fragment.generated

import android.os.Bundle
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.base.FragmentBase
import pt.pse.psemobilitypanel.app.business.action.ClearPositionsAction
import pt.pse.psemobilitypanel.app.business.action.GetApplicationMetricsAction
import pt.pse.psemobilitypanel.app.business.action.GetApplicationStatusAction
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.action.LogoutAction
import pt.pse.psemobilitypanel.app.business.action.StartTrackingAction
import pt.pse.psemobilitypanel.app.business.action.StopTrackingAction
import pt.pse.psemobilitypanel.app.business.action.UpdateServerPositionsAction
import pt.pse.psemobilitypanel.app.business.event.OnApplicationMetricsEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusChangedEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultEvent
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.ui.adapter.GenericRecyclerViewAdapter

abstract class HomeFragmentGenerated protected constructor() : FragmentBase() {

    companion object {
        private const val TAG = "HomeFragmentGenerated"
    }

    /**
     * Assigned in setupRecyclerView during setup, and reading it earlier throws
     * UninitializedPropertyAccessException. An override of setupRecyclerView that skips super must
     * assign it itself.
     */
    protected lateinit var mAdapter: GenericRecyclerViewAdapter

    override fun getMainLayoutRes(): Int {
        return R.layout.fragment_home
    }

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)

        setupRecyclerView()
    }

    public override fun onResume() {
        super.onResume()
        // Registration is tied to onResume and onPause, so events posted while the fragment is
        // paused are not delivered to it and replies arriving then are missed.
        BusHelper.register(this)
    }

    public override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
    }

    /**
     * MAIN thread mode delivers on the UI thread whatever thread posted, so handlers may touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultEvent(event: OnResultEvent) {
        handleOnResultEvent(event)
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
    fun onApplicationStatusEvent(event: OnApplicationStatusEvent) {
        handleOnApplicationStatusEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplicationStatusChangedEvent(event: OnApplicationStatusChangedEvent) {
        handleOnApplicationStatusChangedEvent(event)
    }

    /**
     * Each send method follows the same pattern: create the action, post it and return the same
     * instance, so the caller can compare incoming events against it to recognise its reply.
     */
    protected fun sendGetApplicationMetricsAction(): GetApplicationMetricsAction {
        val action = GetApplicationMetricsAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendClearPositionsAction(): ClearPositionsAction {
        val action = ClearPositionsAction()
        BusHelper.post(action)
        return action
    }

    fun sendGetApplicationStatusAction(): GetApplicationStatusAction {
        val action = GetApplicationStatusAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendGetSessionAction(): GetSessionAction {
        val action = GetSessionAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendStartTrackingAction(): StartTrackingAction {
        val action = StartTrackingAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendStopTrackingAction(): StopTrackingAction {
        val action = StopTrackingAction()
        BusHelper.post(action)
        return action
    }

    /**
     * The threshold is handed to the action unchanged, and no range check is done here.
     */
    protected fun sendUpdateServerPositionsAction(minPositionsAllowedToSync: Int): UpdateServerPositionsAction {
        val action = UpdateServerPositionsAction(minPositionsAllowedToSync)
        BusHelper.post(action)
        return action
    }

    protected fun sendLogoutAction(): LogoutAction {
        val action = LogoutAction()
        BusHelper.post(action)
        return action
    }

    /**
     * Each handler is called for every event of its type while the fragment is registered.
     * Implementations that care only about their own request must filter by the action they
     * stored.
     */
    abstract fun handleOnResultEvent(event: OnResultEvent)

    abstract fun handleOnSessionEvent(event: OnSessionEvent)

    abstract fun handleOnApplicationMetricsEvent(event: OnApplicationMetricsEvent)

    abstract fun handleOnApplicationStatusEvent(event: OnApplicationStatusEvent)

    abstract fun handleOnApplicationStatusChangedEvent(event: OnApplicationStatusChangedEvent)

    /**
     * Starts the adapter with an empty list so it has a data set before any results arrive.
     * Overrides can replace or extend this.
     */
    protected open fun setupRecyclerView() {
        mAdapter = GenericRecyclerViewAdapter()
        mAdapter.setup()
        mAdapter.updateDataSet(ArrayList<Any>())
    }
}
