/*
 * Holds the user id, username and access token from an authentication result and converts them to
 * and from org.json objects through the ModelBase fromJson and toJson pair. Companion helpers map
 * whole JSON arrays to lists of the AuthenticationResultModel subclass and back. Equality and
 * hashing use all three string fields.
 */
package pt.pse.psemobilitypanel.api.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.model.AuthenticationResultModel

abstract class AuthenticationResultModelGenerated: ModelBase() {
    var userId: String = ""
    var username: String = ""
    var accessToken: String = ""

    /**
     * Each field is read only when JsonHelper.hasKey reports its key, so a missing key leaves the
     * current value, which on a fresh object is the empty default.
     */
    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json,JSON_USER_ID)) {userId = JsonHelper.parseString(json, JSON_USER_ID)}
        if (JsonHelper.hasKey(json,JSON_USERNAME)) {username = JsonHelper.parseString(json, JSON_USERNAME)}
        if (JsonHelper.hasKey(json,JSON_ACCESS_TOKEN)) {accessToken = JsonHelper.parseString(json, JSON_ACCESS_TOKEN)}
    }

    /**
     * Builds a new object on each call, with one entry per field under the same key constants that
     * fromJson reads.
     */
    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(JSON_USER_ID, userId.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_USERNAME, username.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_ACCESS_TOKEN, accessToken.takeUnless { it == null }?.run { JsonHelper.format(this) })
        return json
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any subclass instance passes this check, so two objects are equal when their three
        // fields match, whatever their concrete type.
        if (other !is AuthenticationResultModelGenerated) return false
        if (userId != other.userId) return false
        if (username != other.username) return false
        if (accessToken != other.accessToken) return false
        return true
    }

    /**
     * Combines the fields in the same order as equals. With field hashes a, b and c, the result is
     * 31*(31*a+b)+c.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + accessToken.hashCode()
        return result
    }

    companion object{
        // jsonKey
        const val JSON_USER_ID = "userID"
        const val JSON_USERNAME = "username"
        const val JSON_ACCESS_TOKEN = "accessToken"

        /**
         * A null array gives an empty list. The !! is reached only when length is above zero, so
         * jsonArray is non-null there. getJSONObject throws JSONException for an element that is
         * not an object.
         */
        @Throws(JSONException::class)
        fun fromJsonArray(jsonArray: JSONArray?): List<AuthenticationResultModel> {
            val array = ArrayList<AuthenticationResultModel>()
            val length = jsonArray?.length() ?: 0
            for (i in 0 until length) array.add(AuthenticationResultModel(jsonArray!!.getJSONObject(i)))
            return array
        }

        /**
         * A null list yields an empty JSONArray, and elements keep their list order.
         */
        @Throws(JSONException::class)
        fun toJsonArray(list: List<AuthenticationResultModel>?): JSONArray {
            val jsonArray = JSONArray()
            val length = list?.size ?: 0
            for (i in 0 until length) jsonArray.put(list!![i].toJson())
            return jsonArray
        }
    }
}
