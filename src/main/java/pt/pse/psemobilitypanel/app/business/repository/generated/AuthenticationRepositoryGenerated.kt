package pt.pse.psemobilitypanel.app.business.repository.generated

import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ApiRepositoryBase

import pt.pse.psemobilitypanel.api.AuthenticationAPI
import pt.pse.psemobilitypanel.api.model.SessionModel

/**
 * Thin pass-through: each call returns the AuthenticationAPI wrapper unchanged, and subclasses
 * override these methods to add behaviour.
 */
abstract class AuthenticationRepositoryGenerated : ApiRepositoryBase() {

    /**
     * Auth for the Device
     *
     * @param session
     */
    internal open fun login(session: SessionModel): ApiResponseWrapper {
        return authenticationAPI.login(session)
    }

    /**
     * Auth for the Device
     *
     * @param email email type
     */
    internal open fun requestMagicLink(email: String): ApiResponseWrapper {
        return authenticationAPI.requestMagicLink(email)
    }

    /**
     * Logout
     *
     * @param token
     */
    internal open fun logout(token: String): ApiResponseWrapper {
        return authenticationAPI.logout(token)
    }

    /**
     * Reset the user password
     *
     * @param email
     * @param phoneNumber
     */
    internal open fun resetPassword(email: String, phoneNumber: String): ApiResponseWrapper {
        return authenticationAPI.resetPassword(email, phoneNumber)
    }

    /**
     * The API object lives in the companion, so every instance and subclass shares one
     * AuthenticationAPI.
     */
    companion object {
        /**
         * TAG to be used for logging
         */
        private const val TAG = "AuthenticationRepositoryGenerated"

        /**
         * AuthenticationAPI
         */
        internal val authenticationAPI = AuthenticationAPI()

    }
}
