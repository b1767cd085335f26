package pt.pse.psemobilitypanel.app.business.manager.generated

import android.content.pm.PackageManager
import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pt.pse.psemobilitypanel.api.model.AuthenticationResultModel
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.action.BasicAuthenticationAction
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.action.GetTermsAndConditionsStateAction
import pt.pse.psemobilitypanel.app.business.action.LogoutAction
import pt.pse.psemobilitypanel.app.business.action.RequestAuthenticationLinkAction
import pt.pse.psemobilitypanel.app.business.action.ResetPasswordAction
import pt.pse.psemobilitypanel.app.business.action.SaveTermsAndConditionsStateAction
import pt.pse.psemobilitypanel.app.business.action.TokenAuthenticationAction
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.business.event.OnApplicationStatusChangedEvent
import pt.pse.psemobilitypanel.app.business.event.OnAuthenticationResultEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultMessageEvent
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.business.event.OnTermsAndConditionsStateEvent
import pt.pse.psemobilitypanel.app.business.repository.AuthenticationRepository
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository
import pt.pse.psemobilitypanel.app.business.repository.DeviceRepository
import pt.pse.psemobilitypanel.app.business.repository.PersistenceRepository
import pt.pse.psemobilitypanel.app.business.repository.PositionRepository
import java.security.GeneralSecurityException

/**
 * AuthenticationManager
 * Manage user authentication
 *
 */
abstract class AuthenticationManagerGenerated protected constructor() : ManagerBase() {

    /**
     * These five repository references are taken from getInstance() once, when the manager is
     * constructed, so handlers in a subclass use them directly without another lookup.
     */
    protected val cacheRepository: CacheRepository = CacheRepository.getInstance()
    protected val persistenceRepository: PersistenceRepository = PersistenceRepository.getInstance()
    protected val authenticationRepository: AuthenticationRepository = AuthenticationRepository.getInstance()
    protected val deviceRepository: DeviceRepository = DeviceRepository.getInstance()
    protected val positionRepository: PositionRepository = PositionRepository.getInstance()

    /**
     * Each handler is called only from its matching on...Action subscriber below, after
     * checkInitialization has run, and on an EventBus background thread rather than the main
     * thread.
     */
    abstract fun handleBasicAuthenticationAction(action: BasicAuthenticationAction)
    abstract fun handleTokenAuthenticationAction(action: TokenAuthenticationAction)
    abstract fun handleLogoutAction(action: LogoutAction)
    abstract fun handleResetPasswordAction(action: ResetPasswordAction)
    abstract fun handleGetSessionAction(action: GetSessionAction)
    abstract fun handleRequestAuthenticationLinkAction(action: RequestAuthenticationLinkAction)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    abstract fun handleGetTermsAndConditionsStateAction(action: GetTermsAndConditionsStateAction)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    abstract fun handleSaveTermsAndConditionsStateAction(action: SaveTermsAndConditionsStateAction)

    /**
     * Base setup runs before registering, so no action reaches the subscribers below until
     * ManagerBase is set up. From registration on, every matching action posted on the bus is
     * delivered here.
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
    fun onBasicAuthenticationAction(action: BasicAuthenticationAction) {
        // ASYNC mode runs this on a pool thread, never on the posting or main thread. Several
        // actions, even of the same type, may therefore be handled at the same time, so handlers
        // must not touch views directly and must guard shared state.
        checkInitialization(TAG)
        // The handler is reached only after the initialization check above returns.
        handleBasicAuthenticationAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onTokenAuthenticationAction(action: TokenAuthenticationAction) {
        checkInitialization(TAG)
        handleTokenAuthenticationAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onLogoutAction(action: LogoutAction) {
        checkInitialization(TAG)
        handleLogoutAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onResetPasswordAction(action: ResetPasswordAction) {
        checkInitialization(TAG)
        handleResetPasswordAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onGetSessionAction(action: GetSessionAction) {
        checkInitialization(TAG)
        handleGetSessionAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onRequestAuthenticationLinkAction(action: RequestAuthenticationLinkAction) {
        checkInitialization(TAG)
        handleRequestAuthenticationLinkAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    fun onGetTermsAndConditionsStateAction(action: GetTermsAndConditionsStateAction) {
        // Anything these declared exceptions throw leaves the subscriber and is handled by
        // EventBus, not by whoever posted the action.
        checkInitialization(TAG)
        handleGetTermsAndConditionsStateAction(action)
    }

    /**
     * This method receives actions from the bus and delegates the execution to the handler
     *
     * Verifies if the manager is already initialized
     *
     * @param action The action being received
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class)
    fun onSaveTermsAndConditionsStateAction(action: SaveTermsAndConditionsStateAction) {
        checkInitialization(TAG)
        handleSaveTermsAndConditionsStateAction(action)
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
        // The event carries the originating action so a listener can tell which request it
        // answers. OnResultEvent is also posted by the device and position managers, so listeners
        // should match on the action.
        val event = OnResultEvent(action, result)
        // post delivers synchronously to POSTING-mode subscribers on this same background thread
        // before it returns. The event is returned so the caller can keep or inspect what was
        // sent.
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnSessionEvent
     *
     * @param action Action that originated the event
     * @param session SessionModel data
     *
     * @return The created data event
     */
    protected open fun sendOnSessionEvent(action: ActionBase, session: SessionModel?): OnSessionEvent {
        // A null session is posted as it is, so OnSessionEvent listeners must handle a null
        // session.
        val event = OnSessionEvent(action, session)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnAuthenticationResultEvent
     *
     * @param action Action that originated the event
     * @param authenticationResult Result from an authentication operation
     *
     * @return The created data event
     */
    protected open fun sendOnAuthenticationResultEvent(action: ActionBase, authenticationResult: AuthenticationResultModel?): OnAuthenticationResultEvent {
        // A null authenticationResult is passed through unchanged, and listeners must expect it.
        val event = OnAuthenticationResultEvent(action, authenticationResult)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnResultMessageEvent
     *
     * @param action Action that originated the event
     * @param message Result message from the operation
     *
     * @return The created data event
     */
    protected open fun sendOnResultMessageEvent(action: ActionBase, message: String?): OnResultMessageEvent {
        // A null message is posted as it is, so listeners must not assume a text is present.
        val event = OnResultMessageEvent(action, message)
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
        // This event type is also posted by the device and position managers, so the action is
        // what ties it to a request.
        val event = OnApplicationStatusChangedEvent(action, applicationStatusTypeList)
        BusHelper.post(event)
        return event
    }

    /**
     * Creates and sends a data event OnTermsAndConditionsStateEvent
     *
     * @param action Action that originated the event
     * @param accepted State of the terms and conditions
     *
     * @return The created data event
     */
    protected open fun sendOnTermsAndConditionsStateEvent(action: ActionBase, accepted: Boolean): OnTermsAndConditionsStateEvent {
        val event = OnTermsAndConditionsStateEvent(action, accepted)
        BusHelper.post(event)
        return event
    }

    companion object {
        /**
         * TAG is passed to every checkInitialization call in this class, identifying this manager
         * to the check.
         */
        private const val TAG = "AuthenticationManagerGenerated"
    }
}
