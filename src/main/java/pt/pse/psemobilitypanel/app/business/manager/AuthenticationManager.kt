/*
 * Handles the app's authentication actions: login by username and password or by magic-link token,
 * logout, password reset, magic-link requests, session lookup and the terms-and-conditions flag.
 * Most handlers pass collectData a repository call and a success block, and the basic login also
 * passes a failure block; each then reports back through a send…Event method. Session state lives
 * both in cacheRepository, which holds it in memory, and in persistenceRepository, which stores
 * it. A stored session only becomes visible to isAuthenticated and GetSessionAction after
 * handleInitializeAction copies it into the cache. Logins write the session to both repositories,
 * while logout and an unauthorised session clear it from both, stop the foreground service and
 * leave the force-tracking topic.
 */
package pt.pse.psemobilitypanel.app.business.manager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.extension.distantPast
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.DeviceHelper
import io.shipbook.shipbooksdk.ShipBook
import java.net.HttpURLConnection
import java.util.Date
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.api.enumeration.NotificationActionServiceEnum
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
import pt.pse.psemobilitypanel.app.business.manager.extension.collectData
import pt.pse.psemobilitypanel.app.business.manager.extension.positionManager
import pt.pse.psemobilitypanel.app.business.manager.extension.sendGenericErrorEvent
import pt.pse.psemobilitypanel.app.business.manager.generated.AuthenticationManagerGenerated
import pt.pse.psemobilitypanel.app.business.service.MobilityForegroundService
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog
import pt.pse.psemobilitypanel.app.helper.FirebaseCloudMessagingHelper
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.startupContext

/**
 * The Authentication Manager specialisation.
 */
class AuthenticationManager private constructor() : AuthenticationManagerGenerated() {

    /**
     * Singleton instance
     */
    companion object {
        const val TAG = "AuthenticationManager"
        /**
         * Created eagerly with the companion object. Because it is a var it can be reassigned, and
         * getInstance returns whatever is currently assigned. The getter is exposed to Java as
         * instance().
         */
        @get:JvmName("instance") var instance: AuthenticationManager = AuthenticationManager()
        fun getInstance() = instance
    }

    /**
     * Verifies if there is an access token in cache
     */
    val isAuthenticated: Boolean
        get() {
            // Only the cached session is checked. Both a missing session and an empty token count
            // as not authenticated, and the token's validity on the server is not checked.
            val accessToken = cacheRepository.session?.accessToken
            return !(accessToken.isNullOrEmpty())
        }

    /**
     * Initialize the manager.
     */
    override fun handleInitializeAction(initializeAction: InitializeAction) {
        super.handleInitializeAction(initializeAction)
        // The cache is overwritten only when a stored session exists, so a null load never wipes a
        // session that is already cached.
        val loadedSession = persistenceRepository.loadSession()
        if (loadedSession != null) {
            cacheRepository.session = loadedSession
        }
        // Remote config is fetched on every initialisation, whether or not a session was restored.
        FirebaseRemoteConfigHelper.fetchRemoteConfig()
        // Users are registered with logging only when a session is present after the restore.
        cacheRepository.session?.let { logUserInformation(it) }
    }

    /**
     * Registers the user in ShipBook and Crashlytics
     */
    fun logUserInformation(sessionModel: SessionModel){
        // A session without a username is registered as an empty string, and the environment tag
        // is always "PRD".
        val username = sessionModel.username ?: ""
        ShipBook.registerUser(username, additionalInfo = mapOf("Environment" to "PRD"))
        FirebaseCrashlytics.getInstance().setUserId(username)
    }

    /**
     * The session was unauthorized
     */
    fun handleUnauthorizedSession() {
        // Clears local session state without calling the server. Unlike handleLogoutAction, it
        // keeps the persisted position list and the rest of the cache, and it sends no result
        // event.
        debugUserTraceLog("[AUTHENTICATION] - Unauthorised session! App will logout")
        cacheRepository.clearSession()
        persistenceRepository.clearSession()
        MobilityForegroundService.stopService(startupContext, "LogoutAction")
        FirebaseCloudMessagingHelper.unsubscribeTopic(NotificationActionServiceEnum.forceTracking.value)
    }

    /**
     * Handle BasicAuthenticationAction, performing the login with username and password
     */
    override fun handleBasicAuthenticationAction(action: BasicAuthenticationAction) {
        // Declared outside the lambdas so the failure block can also report it. It is still null
        // there unless the success block assigned it.
        var loadedAuthenticationResultModel: AuthenticationResultModel? = null
        var authenticationResult = false
        val sessionModel = SessionModel()
        sessionModel.username = action.username
        sessionModel.password = action.password
        sessionModel.osVersion = DeviceHelper.getPlatformVersion()
        // Combines the version name and code, for example name "2.3.1" and code 45 give
        // "2.3.1(45)".
        sessionModel.appVersion =
            AppHelper.getAppVersionName(startupContext) + "(" + AppHelper.getAppVersionCode(
                startupContext
            ) + ")"
        sessionModel.firebaseToken = Constants.fcmToken
        sessionModel.manufacturer = DeviceHelper.getDeviceBrand()
        sessionModel.model = DeviceHelper.getDeviceModel()
        sessionModel.platform = "Android"
        sessionModel.bugFenderId = ""
        // Falls back to the distantPast extension value when the last update time is unavailable.
        sessionModel.dateUpdateVersion =  AppHelper.lastUpdateTime(startupContext) ?: Date().distantPast
        collectData(
            action,
            {
                authenticationRepository.login(sessionModel)
            },
            {
                // Only a non-null result is stored and reported; a null result leaves the session
                // uncached and sends nothing from this block.
                loadedAuthenticationResultModel = it.data as AuthenticationResultModel?
                if (loadedAuthenticationResultModel != null) {
                    // The password is dropped before the session is cached and persisted, so the
                    // stored session never keeps it.
                    sessionModel.password = null
                    sessionModel.userId = loadedAuthenticationResultModel!!.userId
                    sessionModel.username = loadedAuthenticationResultModel!!.username
                    sessionModel.accessToken = loadedAuthenticationResultModel!!.accessToken
                    cacheRepository.session = sessionModel
                    persistenceRepository.saveSession(sessionModel)
                    // This flag only feeds the trace log below; the event carries the full result
                    // model.
                    authenticationResult = loadedAuthenticationResultModel!!.accessToken.isNotEmpty()
                    logUserInformation(sessionModel)
                    // Both topics are subscribed on login, but logout and
                    // handleUnauthorizedSession only unsubscribe from forceTracking.
                    FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.fetchRemoteConfig.value)
                    FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.forceTracking.value)
                    sendOnAuthenticationResultEvent(action, loadedAuthenticationResultModel)
                }
            },
            {
                // A 401 is reported as an authentication result rather than an error, normally
                // with a null model, which marks the credentials as rejected. Every other failure
                // code goes to the generic error event.
                when (it.httpCode) {
                    HttpURLConnection.HTTP_UNAUTHORIZED -> sendOnAuthenticationResultEvent(
                        action,
                        loadedAuthenticationResultModel
                    )
                    else -> sendGenericErrorEvent(action, it)
                }
            }
        )
        debugUserTraceLog("[AUTHENTICATION] - Login result: $authenticationResult")
    }


    /**
     * Handle TokenAuthenticationAction, performing the login with a magic link token
     */
    override fun handleTokenAuthenticationAction(action: TokenAuthenticationAction) {
        var loadedAuthenticationResultModel: AuthenticationResultModel? = null
        var authenticationResult = false
        val sessionModel = SessionModel()
        // All dots are stripped from the token, so "ab.cd.ef" is sent as "abcdef".
        sessionModel.magicToken = action.token.replace(".","")
        sessionModel.osVersion = DeviceHelper.getPlatformVersion()
        sessionModel.appVersion =
            AppHelper.getAppVersionName(startupContext) + "(" + AppHelper.getAppVersionCode(
                startupContext
            ) + ")"
        sessionModel.firebaseToken = Constants.fcmToken
        sessionModel.manufacturer = DeviceHelper.getDeviceBrand()
        sessionModel.model = DeviceHelper.getDeviceModel()
        sessionModel.platform = "Android"
        sessionModel.bugFenderId = ""
        sessionModel.dateUpdateVersion =  AppHelper.lastUpdateTime(startupContext) ?: Date().distantPast
        collectData(action, {
            // Login using token login.
            authenticationRepository.login(sessionModel)
        }, {
            // No failure block is passed here. The event at the end is sent in every case,
            // carrying null when no result was loaded.
            loadedAuthenticationResultModel = it.data as AuthenticationResultModel?
            loadedAuthenticationResultModel?.let { resultModel ->
                sessionModel.userId = resultModel.userId
                // Unlike the basic login, no password is set on this session, so there is nothing
                // to clear.
                sessionModel.username = resultModel.username
                sessionModel.accessToken = resultModel.accessToken
                cacheRepository.session = sessionModel
                persistenceRepository.saveSession(sessionModel)
                authenticationResult = resultModel.accessToken.isNotEmpty()
                logUserInformation(sessionModel)
                FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.fetchRemoteConfig.value)
                FirebaseCloudMessagingHelper.subscribeTopic(NotificationActionServiceEnum.forceTracking.value)
            }
        })
        debugUserTraceLog("[AUTHENTICATION] - Login result: $authenticationResult")
        // Sent after collectData returns, whatever the outcome, unlike the basic login, which
        // sends from inside its blocks.
        sendOnAuthenticationResultEvent(action, loadedAuthenticationResultModel)
    }

    /**
     * Handle LogoutAction, performing the logout for the account
     */
    override fun handleLogoutAction(action: LogoutAction) {
        var result = false
        // Logout goes ahead only when updateServerPositions reports success. Otherwise result
        // stays false and no local state is cleared.
        if (positionManager.updateServerPositions(action, 1)) {
            // Without a cached session, an empty token is sent to the logout call.
            val accessToken = cacheRepository.session?.accessToken ?: ""
            collectData(action, {
                // Logout
                authenticationRepository.logout(accessToken)
            }, {
                result = true
                // Clears the whole cache, not only the session, and also removes the persisted
                // position list, unlike handleUnauthorizedSession.
                cacheRepository.clearAll()
                persistenceRepository.clearSession()
                persistenceRepository.clearPositionList()
                MobilityForegroundService.stopService(startupContext, "LogoutAction")
                FirebaseCloudMessagingHelper.unsubscribeTopic(NotificationActionServiceEnum.forceTracking.value)
                ShipBook.logout()
            })
        }
        debugUserTraceLog("[AUTHENTICATION] - Logout result: $result")
        // Reports true only when the success block ran, meaning both the position update and the
        // server logout succeeded.
        sendOnResultEvent(action, result)
    }

    /**
     * Handle ResetPasswordAction, performing the password reset for the account
     */
    override fun handleResetPasswordAction(action: ResetPasswordAction) {
        var result: String? = null
        collectData(
            action,
            {
                authenticationRepository.resetPassword(action.email, action.phoneNumber)
            },
            {
                // Holds the string form of the response data, or null when there is no data or the
                // call failed; that value is forwarded as the message.
                result = it.data?.toString()
            }
        )
        sendOnResultMessageEvent(action, result)
    }

    /**
     * Handle GetSessionAction, returning the session data source data
     */
    override fun handleGetSessionAction(action: GetSessionAction) {
        // Reads only the cache, so this returns null before handleInitializeAction or a login has
        // filled it.
        sendOnSessionEvent(action, cacheRepository.session)
    }

    /**
     * Handle RequestAuthenticationLinkAction, requesting an authentication link to be sent by email
     */
    override fun handleRequestAuthenticationLinkAction(action: RequestAuthenticationLinkAction) {
        var result: String? = null
        collectData(
            action,
            {
                authenticationRepository.requestMagicLink(action.email)
            },
            {
                result = it.data?.toString()
            }
        )
        sendOnResultMessageEvent(action, result)
    }

    /**
     * Handle GetTermsAndConditionsStateAction, returning the stored terms and conditions value
     */
    override fun handleGetTermsAndConditionsStateAction(action: GetTermsAndConditionsStateAction) {
        // A flag that was never stored is reported as false.
        sendOnTermsAndConditionsStateEvent(
            action,
            persistenceRepository.loadAcceptedTermsAndConditions() ?: false
        )
    }

    /**
     * Handle SaveTermsAndConditionsStateAction, storing the accepted terms and conditions value
     */
    override fun handleSaveTermsAndConditionsStateAction(action: SaveTermsAndConditionsStateAction) {
        persistenceRepository.saveAcceptedTermsAndConditions(action.accepted)
        // The flag is read back after saving, so the event reflects what storage returns rather
        // than action.accepted directly.
        val accepted = persistenceRepository.loadAcceptedTermsAndConditions() ?: false
        sendOnTermsAndConditionsStateEvent(action, accepted)
    }
}
