package pt.pse.psemobilitypanel.app.business.manager.generated

import android.content.pm.PackageManager
import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.business.action.ClearPositionsAction
import pt.pse.psemobilitypanel.app.business.action.GetPositionsAction
import pt.pse.psemobilitypanel.app.business.action.StartTrackingAction
import pt.pse.psemobilitypanel.app.business.action.StopTrackingAction
import pt.pse.psemobilitypanel.app.business.action.UpdateServerPositionsAction
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnApplicationMetricsEvent
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusChangedEvent
import pt.pse.psemobilitypanel.app.business.event.OnPositionsEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultEvent
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.repository.AuthenticationRepository
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.DeviceRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.business.repository.PositionRepository
import java.security.GeneralSecurityException

/**
 * PositionManager
 * Manage device's position
 *
 */
abstract class PositionManagerGenerated protected constructor() : ManagerBase() {

    /**
     * These five repository references are taken from getInstance() once, at construction, for use
     * by subclass handlers.
     */
    protected val cacheRepository: CacheRepository = CacheRepository.getInstance()
    protected val persistenceRepository: PersistenceRepository = PersistenceRepository.getInstance()
    protected val authenticationRepository: AuthenticationRepository = AuthenticationRepository.getInstance()
    protected val deviceRepository: DeviceRepository = DeviceRepository.getInstance()
    protected val positionRepository: PositionRepository = PositionRepository.getInstance()

    /**
     * Handlers are called only from the subscribers below, after checkInitialization, on EventBus
     * background threads.
     */
    abstract fun handleUpdateServerPositionsAction(action: UpdateServerPositionsAction)
    abstract fun handleStartTrackingAction(action: StartTrackingAction)
    abstract fun handleStopTrackingAction(action: StopTrackingAction)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class, JSONException::class)
    abstract fun handleGetPositionsAction(action: GetPositionsAction)
    abstract fun handleClearPositionsAction(action: ClearPositionsAction)

    /**
     * Registering after base setup keeps actions from arriving before ManagerBase is set up.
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
    fun onUpdateServerPositionsAction(action: UpdateServerPositionsAction) {
        // ASYNC mode gives each action its own pool thread, so a start and a stop tracking action
        // posted in that order may still finish in either order.
        checkInitialization(TAG)
        handleUpdateServerPositionsAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onStartTrackingAction(action: StartTrackingAction) {
        checkInitialization(TAG)
        handleStartTrackingAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onStopTrackingAction(action: StopTrackingAction) {
        checkInitialization(TAG)
        handleStopTrackingAction(action)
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
    fun onGetPositionsAction(action: GetPositionsAction) {
        checkInitialization(TAG)
        handleGetPositionsAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onClearPositionsAction(action: ClearPositionsAction) {
        checkInitialization(TAG)
        handleClearPositionsAction(action)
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
        // OnResultEvent is shared with the other generated managers, so listeners should match
        // replies by the action they carry.
        val event = OnResultEvent(action, result)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnPositionsEvent
     *
     * @param action Action that originated the event
     * @param positionList List of position models
     *
     * @return The created data event
     */
    protected open fun sendOnPositionsEvent(action: ActionBase, positionList: List<PositionModel>?): OnPositionsEvent {
        // positionList is posted as given, so listeners receive null and an empty list as
        // different values.
        val event = OnPositionsEvent(action, positionList)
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
        // This event type is also posted by the authentication and device managers.
        val event = OnApplicationStatusChangedEvent(action, applicationStatusTypeList)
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
        // Metrics must be non-null, and the device manager posts this same event type.
        val event = OnApplicationMetricsEvent(action, applicationMetrics)
        BusHelper.post(event)
        return event
    }

    companion object {
        /**
         * TAG identifies this manager in every checkInitialization call.
         */
        private const val TAG = "PositionManagerGenerated"
    }
}
