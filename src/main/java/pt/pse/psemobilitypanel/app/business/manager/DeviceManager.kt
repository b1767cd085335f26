/*
 * Handles the device-side actions: it sends device details and the push token to the server, sends
 * keep-alive calls, and stores application metrics. Session and application status are kept in
 * cacheRepository, while the session and metrics are saved through persistenceRepository. Every
 * server call goes through collectData, which takes a responseFetcher and an onSuccess callback.
 * Initialization first tries a device update and then resets the cached status. A metric that
 * changes triggers a home-screen widget refresh.
 */
package pt.pse.psemobilitypanel.app.business.manager

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.extension.distantPast
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.appbase.helper.DeviceHelper
import java.net.HttpURLConnection
import java.util.Date
import kotlin.reflect.KMutableProperty1
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.MobilityPanelWidget
import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.action.GetApplicationMetricsAction
import pt.pse.psemobilitypanel.app.business.action.GetApplicationStatusAction
import pt.pse.psemobilitypanel.app.business.action.KeepAliveAction
import pt.pse.psemobilitypanel.app.business.action.SetApplicationMetricsAction
import pt.pse.psemobilitypanel.app.business.action.UpdateDeviceAction
import pt.pse.psemobilitypanel.app.business.action.UpdateFirebaseTokenAction
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationAuthorizationStatusAppEnum
import pt.pse.psemobilitypanel.app.business.manager.extension.collectData
import pt.pse.psemobilitypanel.app.business.manager.extension.deviceManager
import pt.pse.psemobilitypanel.app.business.manager.generated.DeviceManagerGenerated
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel
import pt.pse.psemobilitypanel.app.extension.currentNetworkDate
import pt.pse.psemobilitypanel.app.extension.orDefault
import pt.pse.psemobilitypanel.startupContext
import com.ixravia.appbase.eventbus.action.InitializeAction

/**
 * The constructor is private, so the companion object creates and holds the single instance.
 */
class DeviceManager private constructor(): DeviceManagerGenerated() {

    /**
     * Each read sends the widget refresh again.
     */
    private val updateWidget: Unit?
        get() {
        // If buildWidgetPendingIntent returns null, nothing is sent and the getter yields null.
        return MobilityPanelWidget.buildWidgetPendingIntent(
                context = startupContext,
                action = MobilityPanelWidget.ACTION_REFRESH_WIDGET
        )?.send()
    }

    override fun handleInitializeAction(initializeAction: InitializeAction) {
        super.handleInitializeAction(initializeAction)
        // This call returns early when there is no cached session or access token, so a startup
        // without a login sends nothing.
        handleUpdateDeviceAction(UpdateDeviceAction())
        // Any status cached before this point is replaced with a fresh model on every
        // initialization.
        cacheRepository.applicationStatus = ApplicationStatusModel()
    }

    /**
     * Handles getting application status
     */
    override fun handleGetApplicationStatusAction(action: GetApplicationStatusAction) {
        // The status model is created lazily and cached, so later reads and keep-alive checks work
        // on the same instance.
        val deviceStatus = cacheRepository.applicationStatus ?: ApplicationStatusModel()
        cacheRepository.applicationStatus = deviceStatus
        sendOnApplicationStatusEvent(action, deviceStatus)
    }

    override fun handleUpdateFirebaseTokenAction(action: UpdateFirebaseTokenAction) {
        // A cached session and an access token are both required. No request is sent when the
        // session's firebaseToken already equals the incoming token.
        val session = cacheRepository.session ?: return
        cacheRepository.session?.accessToken?.let { accessToken ->
            if (session.firebaseToken != action.fcmToken) {
                collectData(
                    action = action,
                    responseFetcher = {
                        deviceRepository.updateFirebaseToken(
                            token = accessToken,
                            userId = session.userId.orEmpty(),
                            firebaseToken = action.fcmToken
                        )
                    },
                    onSuccess = { result ->

                    }
                )
            }
        }
    }

    override fun handleUpdateDeviceAction(action: UpdateDeviceAction) {
        val session = cacheRepository.session ?: return
        cacheRepository.session?.accessToken?.let { accessToken ->
            val newSession = SessionModel(session.toJson()).apply {
                this.osVersion = DeviceHelper.getPlatformVersion()
                // The name and code are combined, so version name 1.2.0 with code 45 gives
                // "1.2.0(45)".
                this.appVersion = "${AppHelper.getAppVersionName(startupContext)}(${AppHelper.getAppVersionCode(startupContext)})"
                this.firebaseToken = Constants.fcmToken
                this.manufacturer = DeviceHelper.getDeviceBrand()
                this.model = DeviceHelper.getDeviceModel()
                this.platform = "Android"
                this.bugFenderId = ""
                // When lastUpdateTime returns null, Date().distantPast is used instead.
                this.dateUpdateVersion = AppHelper.lastUpdateTime(startupContext) ?: Date().distantPast
            }
            if (session.shouldUpdateDevice(newSession)) {
                // The access token and username are cleared from the payload sent to the server
                // and put back on success before the session is saved.
                newSession.accessToken = null
                newSession.username = null
                collectData(
                    action = action,
                    responseFetcher = {
                        deviceRepository.updateDevice(
                            token = accessToken,
                            session = newSession
                        )
                    },
                    onSuccess = { result ->
                        if (result.httpCode == HttpURLConnection.HTTP_OK) {
                            // Only HTTP 200 saves and caches the new session. Any other code keeps
                            // the old session, so a later call compares against it again.
                            newSession.accessToken = session.accessToken
                            newSession.username = session.username
                            persistenceRepository.saveSession(session = newSession)
                            cacheRepository.session = newSession
                        }
                    }
                )
            }
        }
    }

    override fun handleGetApplicationMetricsAction(action: GetApplicationMetricsAction) {
        // The stored metrics are loaded, or the orDefault value is used when nothing is saved.
        val deviceMetrics = persistenceRepository.loadApplicationMetrics().orDefault
        sendOnApplicationMetricsEvent(action, deviceMetrics)
    }

    override fun handleSetApplicationMetricsAction(action: SetApplicationMetricsAction) {
        // The metrics are saved before the event is sent, so listeners that reload from
        // persistence see the new values.
        persistenceRepository.saveApplicationMetrics(action.applicationMetrics)
        sendOnApplicationMetricsEvent(action, action.applicationMetrics)
    }

    /**
     * An access token, a user id and an initialized deviceManager are all needed, otherwise
     * nothing is sent.
     */
    override fun handleKeepAliveAction(action: KeepAliveAction) {
        cacheRepository.session?.accessToken?.let { accessToken ->
            cacheRepository.session?.userId?.let { user ->
                if (deviceManager.isInitialized) {
                    val applicationStatus = cacheRepository.applicationStatus ?: ApplicationStatusModel()
                    cacheRepository.applicationStatus = applicationStatus
                    val currentStatus = applicationStatus.getCurrentStatus()
                    // Keep-alive is only sent while every status is allowed
                    if (currentStatus.isNotEmpty()) {
                        // An empty status map counts as allowed. With {location: allowed,
                        // notifications: denied}, the loop reaches denied and returns without
                        // sending.
                        for ((_, value) in currentStatus.entries) {
                            if (value != ApplicationAuthorizationStatusAppEnum.allowed) {
                                return
                            }
                        }
                    }
                    // On success, currentNetworkDate is recorded as lastKeepAliveSentTimeStamp
                    // through the reflective updater.
                    collectData(
                        action = action,
                        responseFetcher = {
                            deviceRepository.keepAlive(
                                token = accessToken,
                                userId = user
                            )
                        },
                        onSuccess = {
                            updateApplicationMetricsProperty(ApplicationMetricsModel::lastKeepAliveSentTimeStamp, currentNetworkDate)
                        }
                    )
                }
            }
        }
    }

    /**
     * Any mutable property of ApplicationMetricsModel is set through reflection. It does nothing
     * before initialization. The metrics are saved only when the new value differs by !=, so
     * setting a value equal to the stored one skips both the save and the widget refresh.
     */
    fun <T> updateApplicationMetricsProperty(mutableProperty: KMutableProperty1<ApplicationMetricsModel, T>, value: T) {
        if (isInitialized) {
            val applicationMetrics = persistenceRepository.loadApplicationMetrics().orDefault
            val applicationMetricsModelValue = mutableProperty.get(applicationMetrics)
            if (applicationMetricsModelValue != value) {
                mutableProperty.set(applicationMetrics, value)
                persistenceRepository.saveApplicationMetrics(applicationMetrics)
                // Reading this property sends the widget refresh intent, and its value is
                // discarded.
                updateWidget
            }
        }
    }

    /**
     * Tells the server that tracking started, using the cached token and user id. If either is
     * missing it returns silently, and the response is not used.
     */
    fun sendServerTrackingStarted(action: ActionBase) {
        cacheRepository.session?.accessToken?.let { accessToken ->
            cacheRepository.session?.userId?.let { user ->
                collectData(
                    action = action,
                    responseFetcher = {
                        deviceRepository.trackingStarted(
                            token = accessToken,
                            userId = user
                        )
                    },
                    onSuccess = { result -> }
                )
            }
        }
    }

    companion object {
        const val TAG = "DeviceManager"
        /**
         * The holder is a var whose JVM getter is named instance, and getInstance returns whatever
         * value it holds at the time of the call.
         */
        @get:JvmName("instance") var instance: DeviceManager = DeviceManager()
        fun getInstance() = instance
    }
}
