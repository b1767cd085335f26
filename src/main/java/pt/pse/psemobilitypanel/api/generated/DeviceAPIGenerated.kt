package pt.pse.psemobilitypanel.api.generated

import com.ixravia.appbase.api.ApiResponseParser
import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.base.ApiBase
import com.ixravia.appbase.entity.NameValuePair
import com.ixravia.appbase.helper.JsonHelper
import com.ixravia.appbase.helper.StreamHelper
import java.io.IOException
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.model.SessionModel

/**
 * This class serves as an access point for all device related
 * operations such as keeping the session alive, updating the
 * firebase token and the user's device.
 */
abstract class DeviceAPIGenerated : ApiBase()
{
    /// @brief Holds the current API URL; it cannot be changed.
    override var apiBaseUrl: String
        get() = API_BASE_URL
        set(value) {}

    /// @brief Device keep alive. Keep the session active.
    /**
     * This operation will keep the session/token alive
     *
     * @method keepAlive
     *
     * @param token
     * @param userId The user's identifier.
     * @return An ApiResponseWrapper object.
     */
    @Throws(IOException::class, JSONException::class)
    open fun keepAlive(token: String,
                       userId: String): ApiResponseWrapper
    {
        // Stays the empty default when the body is empty or not valid JSON; the HTTP code is still
        // set below, so callers must judge success from the code rather than the content.
        var response = ApiResponseWrapper()

        // Instantiate the API URL.
        val apiUrl = "${apiBaseUrl}${OPERATION_KEEP_ALIVE}"

        // Build REST API parameters.
        val restParams = JSONObject()
        // The body key is spelled "userID", not the parameter's "userId"; renaming either side
        // changes the JSON that is sent.
        restParams.put("userID", userId)

        // Serialize the body and build REST API headers.
        val requestParameters = restParams.toString()
        val headerList = ArrayList<NameValuePair>()

        // The token goes into Authorization exactly as passed; no scheme prefix is added here, so
        // any prefix must already be part of the value.
        headerList.add(NameValuePair("Authorization", token))
        headerList.add(NameValuePair("Content-Type", "application/json"))

        // keepAlive sends its JSON body with PUT, as trackingStarted and updateFirebaseToken do;
        // only updateDevice uses POST.
        val serverResponse = httpHelper.put(apiUrl,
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
                        // The parser keeps the payload as its JSON text instead of mapping it to a
                        // model, so callers get a String back.
                        override fun fromJsonObject(jsonObject: JSONObject): Any?
                        {
                            return jsonObject.toString()
                        }

                        // Array bodies are likewise flattened to their JSON text.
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

    /// @brief Updates user's firebase token.
    /**
     * This operation will update user's firebase token.
     *
     * @method updateFirebaseToken
     *
     * @param token
     * @param userId The user's identifier.
     * @param firebaseToken The user's new firebase token.
     * @return An ApiResponseWrapper object.
     */
    @Throws(IOException::class, JSONException::class)
    open fun updateFirebaseToken(token: String,
                                 userId: String,
                                 firebaseToken: String): ApiResponseWrapper
    {
        var response = ApiResponseWrapper()

        // Instantiate the API URL.
        val apiUrl = "${apiBaseUrl}${OPERATION_UPDATE_FIREBASE_TOKEN}"

        // Build REST API parameters.
        val restParams = JSONObject()
        restParams.put("userID", userId)
        // Body example: {"userID":"u1","firebaseToken":"t1"}; both keys are always sent, even when
        // a value is an empty string.
        restParams.put("firebaseToken", firebaseToken)

        // Serialize the body and build REST API headers.
        val requestParameters = restParams.toString()
        val headerList = ArrayList<NameValuePair>()

        headerList.add(NameValuePair("Authorization", token))
        headerList.add(NameValuePair("Content-Type", "application/json"))

        val serverResponse = httpHelper.put(apiUrl,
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

    /// @brief Updates the user's device.
    /**
     * This operation updates the device in the client session.
     *
     * @method updateDevice
     *
     * @param token
     * @param session A client SessionModel object.
     * @return An ApiResponseWrapper object.
     */
    @Throws(IOException::class, JSONException::class)
    open fun updateDevice(token: String,
                          session: SessionModel): ApiResponseWrapper
    {
        // As in the other calls, only the HTTP code is set on this default when the server returns
        // no usable JSON.
        var response = ApiResponseWrapper()

        // Instantiate the API URL.
        val apiUrl = "${apiBaseUrl}${OPERATION_UPDATE_DEVICE}"

        // Build REST API parameters.
        val restParams = session.toJson()

        // Serialize the body and build REST API headers.
        val requestParameters = restParams.toString()
        val headerList = ArrayList<NameValuePair>()

        headerList.add(NameValuePair("Authorization", token))
        headerList.add(NameValuePair("Content-Type", "application/json"))

        // updateDevice is the only call here using POST, and its body is the whole serialized
        // session rather than a userID field.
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

    /// @brief Notifies the server that tracking has started.
    /**
     * This operation will indicate the start of tracking
     *
     * @method trackingStarted
     *
     * @param token
     * @param userId The user's identifier.
     * @return An ApiResponseWrapper object.
     */
    @Throws(IOException::class, JSONException::class)
    open fun trackingStarted(token: String,
                             userId: String): ApiResponseWrapper
    {
        var response = ApiResponseWrapper()

        // Instantiate the API URL.
        val apiUrl = "${apiBaseUrl}${OPERATION_TRACKING_STARTED}"

        // Build REST API parameters.
        val restParams = JSONObject()
        // Same single-key body as keepAlive, sent with PUT to a different path.
        restParams.put("userID", userId)

        // Serialize the body and build REST API headers.
        val requestParameters = restParams.toString()
        val headerList = ArrayList<NameValuePair>()

        headerList.add(NameValuePair("Authorization", token))
        headerList.add(NameValuePair("Content-Type", "application/json"))

        val serverResponse = httpHelper.put(apiUrl,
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

    /// @brief API Configuration
    /**
     * API base URL and operation paths.
     */
    companion object
    {
        // Operation paths are appended directly with no separator, so this base must keep its
        // trailing slash; the apiBaseUrl setter discards any write, so this value is always the
        // one used.
        protected const val API_BASE_URL = "https://api.mobility.example:8443/mobility_be/"

        /// @brief Keep Alive operation.
        const val OPERATION_KEEP_ALIVE = "rest/v2/session/keepAlive"
        // Paths are relative to API_BASE_URL and have no leading slash, giving for example
        // .../mobility_be/rest/v2/session/trackingStarted.
        const val OPERATION_TRACKING_STARTED = "rest/v2/session/trackingStarted"
        const val OPERATION_UPDATE_DEVICE = "rest/v2/utils/updateUserVersionDevice"
        const val OPERATION_UPDATE_FIREBASE_TOKEN = "rest/v2/session/updateFirebaseToken"
    }
}
