package pt.pse.psemobilitypanel.app.business.manager.generated

import android.content.pm.PackageManager
import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import pt.pse.psemobilitypanel.app.business.action.GetApplicationMetricsAction
import pt.pse.psemobilitypanel.app.business.action.GetApplicationStatusAction
import pt.pse.psemobilitypanel.app.business.action.KeepAliveAction
import pt.pse.psemobilitypanel.app.business.action.SetApplicationMetricsAction
import pt.pse.psemobilitypanel.app.business.action.UpdateDeviceAction
import pt.pse.psemobilitypanel.app.business.action.UpdateFirebaseTokenAction
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnApplicationMetricsEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusChangedEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultEvent
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel
import pt.pse.psemobilitypanel.app.business.repository.AuthenticationRepository
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.DeviceRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.business.repository.PositionRepository
import java.security.GeneralSecurityException

/**
 * DeviceManager
 * Manage device's information
 *
 */
abstract class DeviceManagerGenerated protected constructor() : ManagerBase() {

    /**
     * These five repository references are taken from getInstance() once, at construction, and are
     * the same set every generated manager takes.
     */
    protected val cacheRepository: CacheRepository = CacheRepository.getInstance()
    protected val persistenceRepository: PersistenceRepository = PersistenceRepository.getInstance()
    protected val authenticationRepository: AuthenticationRepository = AuthenticationRepository.getInstance()
    protected val deviceRepository: DeviceRepository = DeviceRepository.getInstance()
    protected val positionRepository: PositionRepository = PositionRepository.getInstance()

    /**
     * Each handler runs only through its subscriber below, after checkInitialization, on an
     * EventBus background thread.
     */
    abstract fun handleGetApplicationStatusAction(action: GetApplicationStatusAction)
    abstract fun handleUpdateFirebaseTokenAction(action: UpdateFirebaseTokenAction)
    @Throws(JSONException::class)
    abstract fun handleUpdateDeviceAction(action: UpdateDeviceAction)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class, JSONException::class)
    abstract fun handleGetApplicationMetricsAction(action: GetApplicationMetricsAction)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class, JSONException::class)
    abstract fun handleSetApplicationMetricsAction(action: SetApplicationMetricsAction)
    abstract fun handleKeepAliveAction(action: KeepAliveAction)

    /**
     * Registering after base setup means no action is delivered before ManagerBase is set up.
     */
    override fun setup() {
        super.setup()
        BusHelper.register(this)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onGetApplicationStatusAction(action: GetApplicationStatusAction) {
        // With ASYNC mode, for example a keep-alive and a device update may run at the same time
        // on different pool threads, so handlers must guard shared state and avoid the main
        // thread's views.
        checkInitialization(TAG)
        handleGetApplicationStatusAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onUpdateFirebaseTokenAction(action: UpdateFirebaseTokenAction) {
        checkInitialization(TAG)
        handleUpdateFirebaseTokenAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Throws(JSONException::class)
    fun onUpdateDeviceAction(action: UpdateDeviceAction) {
        checkInitialization(TAG)
        handleUpdateDeviceAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class, JSONException::class)
    fun onGetApplicationMetricsAction(action: GetApplicationMetricsAction) {
        checkInitialization(TAG)
        handleGetApplicationMetricsAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class, JSONException::class)
    fun onSetApplicationMetricsAction(action: SetApplicationMetricsAction) {
        checkInitialization(TAG)
        handleSetApplicationMetricsAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onKeepAliveAction(action: KeepAliveAction) {
        checkInitialization(TAG)
        handleKeepAliveAction(action)
    }

    /**
     * Creates and sends a data event OnApplicationStatusEvent
     *
     * @param action Action that originated the event
     * @param applicationStatus Application status
     *
     * @return The created data event
     */
    protected open fun sendOnApplicationStatusEvent(action: ActionBase, applicationStatus: ApplicationStatusModel): OnApplicationStatusEvent {
        // applicationStatus is non-null here, so listeners of this event always receive a status.
        val event = OnApplicationStatusEvent(action, applicationStatus)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnResultEvent
     *
     * @param action Action that originated the event
     * @param result Boolean result
     *
     * @return The created data event
     */
    protected open fun sendOnResultEvent(action: ActionBase, result: Boolean): OnResultEvent {
        // OnResultEvent is posted by the other generated managers too, so listeners should tell
        // replies apart by the action they carry.
        val event = OnResultEvent(action, result)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnApplicationMetricsEvent
     *
     * @param action Action that originated the event
     * @param applicationMetrics Application metrics
     *
     * @return The created data event
     */
    protected open fun sendOnApplicationMetricsEvent(action: ActionBase, applicationMetrics: ApplicationMetricsModel): OnApplicationMetricsEvent {
        // The position manager posts this same event type, and metrics are never null from either
        // sender.
        val event = OnApplicationMetricsEvent(action, applicationMetrics)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnApplicationStatusChangedEvent
     *
     * @param action Action that originated the event
     * @param applicationStatusTypeList List of application status types
     *
     * @return The created data event
     */
    protected open fun sendOnApplicationStatusChangedEvent(action: ActionBase, applicationStatusTypeList: List<ApplicationStatusTypeAppEnum>): OnApplicationStatusChangedEvent {
        // Posted with the originating action; subscribers in POSTING mode run on this background
        // thread before post returns.
        val event = OnApplicationStatusChangedEvent(action, applicationStatusTypeList)
        BusHelper.post(event)
        return event
    }

    companion object {
        /**
         * TAG identifies this manager in every checkInitialization call.
         */
        private const val TAG = "DeviceManagerGenerated"
    }
}
