package pt.pse.psemobilitypanel.api.generated

import com.ixravia.appbase.api.ApiResponseParser
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ApiBase
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.DateHelper
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.StreamHelper
import java.io.IOException
import java.util.Date
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.model.PositionGroupModel

/**
 * This class serves as an access point for all position related
 * operations such as adding and retrieving locations.
 */
abstract class PositionAPIGenerated : ApiBase()
{
    /// @brief Holds the current API URL; it cannot be changed.
    override var apiBaseUrl: String
        get() = API_BASE_URL
        set(value) {}

    /// @brief Adds a group of locations into the server.
    /**
     * This service will push a group of locations.
     *
     * @method addLocations
     *
     * @param token
     * @param positionGroup A group of user's
     *  positions.
     * @return An ApiResponseWrapper object.
     */
    @Throws(IOException::class, JSONException::class)
    open fun addLocations(token: String,
                          positionGroup: PositionGroupModel): ApiResponseWrapper
    {
        // Left as the empty default when the body is empty or not JSON; only the HTTP code is set
        // then.
        var response = ApiResponseWrapper()

        // Instantiate the API URL.
        val apiUrl = "${apiBaseUrl}${OPERATION_ADD_LOCATIONS}"

        // Build REST API parameters.
        val restParams = positionGroup.toJson()

        // Serialize the body and build REST API headers.
        val requestParameters = restParams.toString()
        val headerList = ArrayList<NameValuePair>()

        headerList.add(NameValuePair("Authorization", token))
        headerList.add(NameValuePair("Content-Type", "application/json"))

        // Locations are pushed with POST, with the whole group serialized as the JSON body.
        val serverResponse = httpHelper.post(apiUrl,
                                             requestParameters,
                                             *headerList.toTypedArray())

        // Get the server response.
        val responseString = StreamHelper.inputStreamToString(serverResponse.stream, Charsets.UTF_8) ?: ""

        // Parse server response.
        if (responseString.isNotEmpty() &&
            JsonHelper.isJsonValid(responseString))
        {
            response = ApiResponseWrapper(
                    JSONObject(responseString),
                    object : ApiResponseParser<Any?> {
                        override fun fromJsonObject(jsonObject: JSONObject): Any?
                        {
                            return jsonObject.toString()
                        }

                        override fun fromJsonArray(jsonArray: JSONArray): Any?
                        {
                            return jsonArray.toString()
                        }
                    }
                                         )
        }

        // Set the HTTP response code.
        response.httpCode = serverResponse.code

        return response
    }

    /// @brief Gets a list of locations for the given user.
    /**
     * This service will retrieve a list of locations for the given user.
     *
     * @method getLocations
     *
     * @param token
     * @param userID The user's identifier.
     * @param date The search date.
     * @param page The page number, if any.
     * @return An ApiResponseWrapper object.
     */
    @Throws(IOException::class, JSONException::class)
    open fun getLocations(token: String,
                          userID: String,
                          date: Date,
                          page: Int?): ApiResponseWrapper
    {
        var response = ApiResponseWrapper()
        // Each parameter is added with a leading '&' and the first one is turned into '?' below,
        // so parameters can be appended in any order.
        var requestParameters = ""

        // Append the date query parameter.
        requestParameters += "&date=${DateHelper.formatDate(date, "yyyy-MM-dd")}"

        // Append query parameters.
        if (page != null)
            // page is left out entirely when null; for example, page 2 gives
            // "&date=yyyy-MM-dd&page=2".
            requestParameters += "&page=${page.toString()}"

        // Turn the first ampersand sign into the query start.
        if (requestParameters.isNotBlank())
            // Only the first '&' becomes '?', giving "?date=yyyy-MM-dd&page=2"; the date is always
            // appended, so this branch always runs.
            requestParameters = requestParameters.replaceFirst('&', '?')

        // Build up the base URL.
        val apiUrl = "${apiBaseUrl}${OPERATION_GET_LOCATIONS
                .replace("{{userID}}", userID)}$requestParameters"

        // Build REST API headers.
        val headerList = ArrayList<NameValuePair>()

        // A GET has no body, so only Authorization is sent and no Content-Type.
        headerList.add(NameValuePair("Authorization", token))

        val serverResponse = httpHelper.get(apiUrl,
                                            *headerList.toTypedArray())

        // Get the server response.
        val responseString = StreamHelper.inputStreamToString(serverResponse.stream, Charsets.UTF_8) ?: ""

        // Parse server response.
        if (responseString.isNotEmpty() &&
            JsonHelper.isJsonValid(responseString))
        {
            response = ApiResponseWrapper(
                    JSONObject(responseString),
                    object : ApiResponseParser<Any?> {
                        override fun fromJsonObject(jsonObject: JSONObject): Any?
                        {
                            // Unlike the other calls, this response is mapped to models: an object
                            // yields one PositionGroupModel, and an array yields whatever
                            // PositionGroupModel.fromJsonArray builds.
                            return PositionGroupModel(jsonObject)
                        }

                        override fun fromJsonArray(jsonArray: JSONArray): Any?
                        {
                            return PositionGroupModel.fromJsonArray(jsonArray)
                        }
                    }
                                         )
        }

        // Set the HTTP response code.
        response.httpCode = serverResponse.code

        return response
    }

    /// @brief API Configuration
    /**
     * API base URL and operation paths.
     */
    companion object
    {
        // Must end with '/' because operation paths are appended without a separator; the
        // apiBaseUrl setter ignores writes, so this is always the base used.
        protected const val API_BASE_URL = "https://api.mobility.example:8443/mobility_be/"

        /// @brief Add locations operation.
        const val OPERATION_ADD_LOCATIONS = "rest/v2/locations/addLocations"

        /// @brief Gets the locations for a given user.
        const val OPERATION_GET_LOCATIONS = "rest/v2/locations/getUserLocations/{{userID}}"
    }
}
