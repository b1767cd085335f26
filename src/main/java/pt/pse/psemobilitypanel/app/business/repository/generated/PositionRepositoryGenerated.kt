/*
 * Forwards position uploads and paged position queries to one PositionAPI held in the companion,
 * so all subclass instances share that client. Both methods return the API's response wrapper
 * unchanged, and subclasses may override them.
 */
package pt.pse.psemobilitypanel.app.business.repository.generated

import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ApiRepositoryBase

import java.util.Date

import pt.pse.psemobilitypanel.api.PositionAPI
import pt.pse.psemobilitypanel.api.model.PositionGroupModel

abstract class PositionRepositoryGenerated : ApiRepositoryBase() {

    /**
     *
     *
     * @param token
     * @param positionGroup
     */
    internal open fun addLocations(
        token: String,
        positionGroup: PositionGroupModel
    ): ApiResponseWrapper {
        return positionAPI.addLocations(token, positionGroup)
    }

    /**
     *
     *
     * @param token
     * @param userID
     * @param date
     * @param page
     */
    internal open fun getLocations(
        token: String,
        userID: String,
        date: Date,
        page: Int?
    ): ApiResponseWrapper {
        // Passes page through as given, null included; PositionRepository's override turns null
        // into 1 and repeats the call until every page is gathered.
        return positionAPI.getLocations(token, userID, date, page)
    }

    companion object {
        /**
         * TAG to be used for logging
         */
        private const val TAG = "PositionRepositoryGenerated"

        /**
         * PositionAPI
         */
        internal val positionAPI = PositionAPI()

    }
}
