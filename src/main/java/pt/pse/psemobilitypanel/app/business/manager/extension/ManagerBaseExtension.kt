/*
 * Holds the shared managers and a location helper as lazily created top-level values, and adds two
 * ManagerBase extensions for posting error events and running API calls. collectData checks the
 * network, runs the fetcher and sends the response to onSuccess or onFailure based on its HTTP
 * code. A 401 is handled first by the authentication manager and then posts the generic error
 * event. Thrown errors, including a missing network, reach onFailure as a new wrapper.
 */
package pt.pse.psemobilitypanel.app.business.manager.extension

import com.ixravia.appbase.api.ApiError
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.ManagerBase
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.ConnectionHelper
import com.ixravia.appbase.helper.logDebug
import com.ixravia.maphelper.helper.LocationHelper

import java.net.HttpURLConnection

import pt.pse.psemobilitypanel.startupContext
import pt.pse.psemobilitypanel.app.business.manager.AuthenticationManager
import pt.pse.psemobilitypanel.app.business.manager.DeviceManager
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog

//#region Managers
val deviceManager by lazy { DeviceManager.instance }
val authenticationManager by lazy { AuthenticationManager.instance }
val positionManager by lazy { PositionManager.instance }
/**
 * Because the value is lazy, the check runs once, on first access. The helper is set up with
 * startupContext only if its fused client is still null, so a helper already set up elsewhere is
 * not set up again.
 */
val locationHelper: LocationHelper by lazy {
    if (LocationHelper.getInstance().getFusedLocationProviderClient() == null) {
        LocationHelper.getInstance().setup(startupContext)
    }
    LocationHelper.getInstance()
}

//#endregion
//#region Actions

/**
 * Send the generic 'On Error' event to notify the system about internal errors
 */
fun ManagerBase.sendGenericErrorEvent(action: ActionBase, data: Any) {
    BusHelper.post(OnErrorEvent(action = action, data = data))
}

/**
 * Runs the api call and dispatches the response to the callbacks according to its HTTP status
 */
fun ManagerBase.collectData(
    action: ActionBase,
    responseFetcher: () -> ApiResponseWrapper,
    onSuccess: (ApiResponseWrapper) -> Unit,
    onFailure: (ApiResponseWrapper) -> Unit = { if (it.httpCode != HttpURLConnection.HTTP_UNAUTHORIZED) sendGenericErrorEvent(action, it) },
) {
    try {
        if (!ConnectionHelper.isNetworkAvailable(startupContext)) {
            // Error is a Throwable and is caught below, so a missing network ends in onFailure
            // with the message "Network unavailable" and the fetcher is never called.
            throw Error("Network unavailable")
        }

        val apiResponseWrapper = responseFetcher()

        when (apiResponseWrapper.httpCode) {
            // Only 200, 201 and 206 count as success. Any other code, such as 204, goes to
            // onFailure.
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_PARTIAL,
            -> onSuccess(apiResponseWrapper)

            // The generic error event of a 401 is posted here, once: the default onFailure posts
            // none for it.
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                debugUserTraceLog("Unauthorized session")
                AuthenticationManager.instance.handleUnauthorizedSession()
                sendGenericErrorEvent(action = action, data = apiResponseWrapper)
                onFailure(apiResponseWrapper)
            }

            else -> onFailure(apiResponseWrapper)
        }
    } catch (e: Throwable) {
        logDebug("Error collecting data: ${e.message}", "ManagerBase.collectData")
        onFailure(
            ApiResponseWrapper().also {
                // The new wrapper's apiError carries the throwable's message, or an empty string
                // if that message is null, and its data is the throwable itself.
                it.apiError = ApiError(
                    title = "Error collecting data",
                    message = e.message ?: "",
                    action = "",
                )
                it.data = e
            }
        )
    }
}

//#endregion
