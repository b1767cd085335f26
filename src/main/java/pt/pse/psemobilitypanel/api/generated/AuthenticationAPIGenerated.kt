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
import pt.pse.psemobilitypanel.api.model.AuthenticationResultModel
import pt.pse.psemobilitypanel.api.model.SessionModel

/** This class is generated automatically. Do not edit. */
abstract class AuthenticationAPIGenerated : ApiBase() {

    // The base URL is fixed; assigned values are ignored
    override var apiBaseUrl: String
        get() = API_BASE_URL
        set(value) {}

    companion object {
        protected const val API_BASE_URL = "https://api-main.example:8443/mobility_be/"

        
        const val OPERATION_LOGIN = "rest/v2/session/login"
		
        const val OPERATION_LOGOUT = "rest/v2/session/logout"
		
        const val OPERATION_REQUEST_MAGIC_LINK = "rest/v2/session/magicLoginRequest"
		
        const val OPERATION_RESET_PASSWORD = "rest/v2/session/recoverPanelistAccess"
		
    }














    
    @Throws(IOException::class, JSONException::class)
    fun login(session: SessionModel): ApiResponseWrapper {

        var apiResponseWrapper = ApiResponseWrapper()

        
        val urlString = apiBaseUrl + OPERATION_LOGIN

        
        
            val body = session.toJson().toString()

        val response = httpHelper.post(urlString, body)
        val stream = response.stream

        val jsonString = StreamHelper.inputStreamToString(stream, Charsets.UTF_8) ?: ""

        if (jsonString.isNotEmpty() && JsonHelper.isJsonValid(jsonString)) {
            val jsonObject  = JSONObject(jsonString)
            apiResponseWrapper = ApiResponseWrapper(jsonObject, object : ApiResponseParser<Any> {
                @Throws(JSONException::class)
                override fun fromJsonObject(jsonObject: JSONObject): Any {
                    return AuthenticationResultModel(jsonObject)
                }

                @Throws(JSONException::class)
                override fun fromJsonArray(jsonArray: JSONArray): Any {
                    return AuthenticationResultModel.fromJsonArray(jsonArray)
                }
            })
        }

        apiResponseWrapper.httpCode = response.code

        return apiResponseWrapper
    }

    
    @Throws(IOException::class, JSONException::class)
    fun requestMagicLink(email: String): ApiResponseWrapper {

        var apiResponseWrapper = ApiResponseWrapper()

        
        val urlString = apiBaseUrl + OPERATION_REQUEST_MAGIC_LINK

        
        
            val body = JSONObject().apply {
                put("email", email)
            }.toString()

        val response = httpHelper.post(urlString, body)
        val stream = response.stream

        val jsonString = StreamHelper.inputStreamToString(stream, Charsets.UTF_8) ?: ""

        if (jsonString.isNotEmpty() && JsonHelper.isJsonValid(jsonString)) {
            val jsonObject  = JSONObject(jsonString)
            apiResponseWrapper = ApiResponseWrapper(jsonObject, object : ApiResponseParser<Any> {
                override fun fromJsonObject(jsonObject: JSONObject): Any {
                    return jsonObject.toString()
                }

                override fun fromJsonArray(jsonArray: JSONArray): Any {
                    return jsonArray.toString()
                }
            })
        }

        apiResponseWrapper.httpCode = response.code

        return apiResponseWrapper
    }

    
    @Throws(IOException::class, JSONException::class)
    fun logout(token: String): ApiResponseWrapper {

        var apiResponseWrapper = ApiResponseWrapper()

        
        val urlString = apiBaseUrl + OPERATION_LOGOUT

        
        
        
        
        
        val keyValuePairs = mutableListOf<NameValuePair>().apply {
            add(NameValuePair("Authorization", token))
        }

        val response = httpHelper.delete(urlString, *keyValuePairs.toTypedArray())
        val stream = response.stream

        val jsonString = StreamHelper.inputStreamToString(stream, Charsets.UTF_8) ?: ""

        if (jsonString.isNotEmpty() && JsonHelper.isJsonValid(jsonString)) {
            val jsonObject  = JSONObject(jsonString)
            apiResponseWrapper = ApiResponseWrapper(jsonObject, object : ApiResponseParser<Any> {
                override fun fromJsonObject(jsonObject: JSONObject): Any {
                    return jsonObject.toString()
                }

                override fun fromJsonArray(jsonArray: JSONArray): Any {
                    return jsonArray.toString()
                }
            })
        }

        apiResponseWrapper.httpCode = response.code

        return apiResponseWrapper
    }

    
    @Throws(IOException::class, JSONException::class)
    fun resetPassword(email: String, phoneNumber: String): ApiResponseWrapper {

        var apiResponseWrapper = ApiResponseWrapper()

        
        val urlString = apiBaseUrl + OPERATION_RESET_PASSWORD

        
        
            val body = JSONObject().apply {
                put("email", email)
                put("phoneNumber", phoneNumber)
            }.toString()

        val response = httpHelper.post(urlString, body)
        val stream = response.stream

        val jsonString = StreamHelper.inputStreamToString(stream, Charsets.UTF_8) ?: ""

        if (jsonString.isNotEmpty() && JsonHelper.isJsonValid(jsonString)) {
            val jsonObject  = JSONObject(jsonString)
            apiResponseWrapper = ApiResponseWrapper(jsonObject, object : ApiResponseParser<Any> {
                override fun fromJsonObject(jsonObject: JSONObject): Any {
                    return jsonObject.toString()
                }

                override fun fromJsonArray(jsonArray: JSONArray): Any {
                    return jsonArray.toString()
                }
            })
        }

        apiResponseWrapper.httpCode = response.code

        return apiResponseWrapper
    }

    
}
