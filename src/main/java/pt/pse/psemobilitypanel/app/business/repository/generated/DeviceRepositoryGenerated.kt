package pt.pse.psemobilitypanel.app.business.repository.generated

import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ApiRepositoryBase

import pt.pse.psemobilitypanel.api.DeviceAPI
import pt.pse.psemobilitypanel.api.model.SessionModel

/**
 * Each call forwards its arguments to deviceAPI and returns the wrapper as is; no token or id
 * checks happen here.
 */
abstract class DeviceRepositoryGenerated : ApiRepositoryBase() {

    /**
     * update the FireBaseToken of the right device
     *
     * @param token
     * @param userId
     * @param firebaseToken
     */
    internal open fun updateFirebaseToken(
        token: String,
        userId: String,
        firebaseToken: String
    ): ApiResponseWrapper {
        return deviceAPI.updateFirebaseToken(token, userId, firebaseToken)
    }

    /**
     * Update the Device
     *
     * @param token
     * @param session
     */
    internal open fun updateDevice(token: String, session: SessionModel): ApiResponseWrapper {
        return deviceAPI.updateDevice(token, session)
    }

    /**
     * Register the start of the tracking.
     *
     * @param token
     * @param userId
     */
    internal open fun trackingStarted(token: String, userId: String): ApiResponseWrapper {
        return deviceAPI.trackingStarted(token, userId)
    }

    /**
     * Keep Device connection alive
     *
     * @param token
     * @param userId
     */
    internal open fun keepAlive(token: String, userId: String): ApiResponseWrapper {
        return deviceAPI.keepAlive(token, userId)
    }

    /**
     * Held in the companion, so one DeviceAPI serves every instance.
     */
    companion object {
        /**
         * TAG to be used for logging
         */
        private const val TAG = "DeviceRepositoryGenerated"

        /**
         * DeviceAPI
         */
        internal val deviceAPI = DeviceAPI()

    }
}
