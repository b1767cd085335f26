/*
 * Maps thirteen properties, all strings except one Date, between JSONObject form and Kotlin
 * fields, and gives them value equality. The companion converts whole lists in either direction,
 * calling toJson on each model or building a SessionModel from each array element. fromJson
 * overwrites only the properties whose key is present and leaves the rest at their defaults or
 * earlier values. toJson writes each non-null property under the same key constants. equals and
 * hashCode cover the same thirteen properties in the same order, which keeps them consistent with
 * each other.
 */
package pt.pse.psemobilitypanel.api.model.generated

import android.os.Parcel

import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper

import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.model.SessionModel

@Suppress("unused")
abstract class SessionModelGenerated : ModelBase() {
    /**
     * fromJson and toJson share these key constants, so changing one changes both the key that is
     * read and the key that is written. Some key strings differ from their property names:
     * osVersion travels as "version" and accessToken as "access_token".
     */
    companion object {
        const val JSON_USERNAME = "username"
        const val JSON_PASSWORD = "password"
        const val JSON_MAGIC_TOKEN = "magicToken"
        const val JSON_ACCESS_TOKEN = "access_token"
        const val JSON_FIREBASE_TOKEN = "firebaseToken"
        const val JSON_MANUFACTURER = "manufacturer"
        const val JSON_MODEL = "model"
        const val JSON_PLATFORM = "platform"
        const val JSON_OS_VERSION = "version"
        const val JSON_APP_VERSION = "versionApp"
        const val JSON_BUG_FENDER_ID = "bugFenderID"
        const val JSON_DATE_UPDATE_VERSION = "dateUpdateVersion"
        const val JSON_USER_ID = "userID"

        @Throws(JSONException::class)
        fun toJsonArray(models: List<SessionModel>?): JSONArray {
            val array = JSONArray()

            if (models != null) {
                for (i in models.indices) {
                    array.put(models[i].toJson())
                }
            }

            return array
        }

        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<SessionModel> {
            val list = mutableListOf<SessionModel>()

            if(array != null) {
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)
                    val item = SessionModel(jsonObject)
                    list.add(item)
                }
            }

            return list
        }
    }

    var username: String? = null

    var password: String? = null

    var magicToken: String? = null

    var accessToken: String? = null

    var firebaseToken: String? = null

    /**
     * The non-null strings start empty and are read with parseString. The nullable fields around
     * them use parseNullableString instead.
     */
    var manufacturer = ""

    var model = ""

    var platform = ""

    var osVersion = ""

    var appVersion = ""

    var bugFenderId: String? = null

    /**
     * Defaults to the moment the instance is created, and keeps that value when the parsed JSON
     * lacks the key.
     */
    var dateUpdateVersion = Date()

    var userId: String? = null

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if(JsonHelper.hasKey(json, JSON_USERNAME)) {
            val field = JsonHelper.parseNullableString(json, JSON_USERNAME)
            username = field
        }

        if(JsonHelper.hasKey(json, JSON_PASSWORD)) {
            val field = JsonHelper.parseNullableString(json, JSON_PASSWORD)
            password = field
        }

        if(JsonHelper.hasKey(json, JSON_MAGIC_TOKEN)) {
            val field = JsonHelper.parseNullableString(json, JSON_MAGIC_TOKEN)
            magicToken = field
        }

        if(JsonHelper.hasKey(json, JSON_ACCESS_TOKEN)) {
            val field = JsonHelper.parseNullableString(json, JSON_ACCESS_TOKEN)
            accessToken = field
        }

        if(JsonHelper.hasKey(json, JSON_FIREBASE_TOKEN)) {
            val field = JsonHelper.parseNullableString(json, JSON_FIREBASE_TOKEN)
            firebaseToken = field
        }

        if(JsonHelper.hasKey(json, JSON_MANUFACTURER)) {
            val field = JsonHelper.parseString(json, JSON_MANUFACTURER)
            manufacturer = field
        }

        if(JsonHelper.hasKey(json, JSON_MODEL)) {
            val field = JsonHelper.parseString(json, JSON_MODEL)
            model = field
        }

        if(JsonHelper.hasKey(json, JSON_PLATFORM)) {
            val field = JsonHelper.parseString(json, JSON_PLATFORM)
            platform = field
        }

        if(JsonHelper.hasKey(json, JSON_OS_VERSION)) {
            val field = JsonHelper.parseString(json, JSON_OS_VERSION)
            osVersion = field
        }

        if(JsonHelper.hasKey(json, JSON_APP_VERSION)) {
            val field = JsonHelper.parseString(json, JSON_APP_VERSION)
            appVersion = field
        }

        if(JsonHelper.hasKey(json, JSON_BUG_FENDER_ID)) {
            val field = JsonHelper.parseNullableString(json, JSON_BUG_FENDER_ID)
            bugFenderId = field
        }

        if(JsonHelper.hasKey(json, JSON_DATE_UPDATE_VERSION)) {
            // This pattern must stay identical to the one used in toJson so that a written date
            // reads back to the same value.
            val field = JsonHelper.parseDate(json, JSON_DATE_UPDATE_VERSION, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            dateUpdateVersion = field
        }

        if(JsonHelper.hasKey(json, JSON_USER_ID)) {
            val field = JsonHelper.parseNullableString(json, JSON_USER_ID)
            userId = field
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val obj = JSONObject()

        // A null property makes the value null, and JSONObject.put with a null value removes the
        // key. Null fields are therefore absent from the output rather than written as JSON null.
        // When that output is fed back to fromJson, those fields keep the target's existing
        // values.
        obj.put(JSON_USERNAME, username?.let { JsonHelper.format(it) })
        obj.put(JSON_PASSWORD, password?.let { JsonHelper.format(it) })
        obj.put(JSON_MAGIC_TOKEN, magicToken?.let { JsonHelper.format(it) })
        obj.put(JSON_ACCESS_TOKEN, accessToken?.let { JsonHelper.format(it) })
        obj.put(JSON_FIREBASE_TOKEN, firebaseToken?.let { JsonHelper.format(it) })
        obj.put(JSON_MANUFACTURER, JsonHelper.format(manufacturer))
        obj.put(JSON_MODEL, JsonHelper.format(model))
        obj.put(JSON_PLATFORM, JsonHelper.format(platform))
        obj.put(JSON_OS_VERSION, JsonHelper.format(osVersion))
        obj.put(JSON_APP_VERSION, JsonHelper.format(appVersion))
        obj.put(JSON_BUG_FENDER_ID, bugFenderId?.let { JsonHelper.format(it) })
        obj.put(JSON_DATE_UPDATE_VERSION, JsonHelper.format(dateUpdateVersion, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
        obj.put(JSON_USER_ID, userId?.let { JsonHelper.format(it) })
        return obj
    }

    /**
     * Only delegates to ModelBase. Neither parcel override writes or reads any property of this
     * class itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(source: Parcel) {
        super.readFromParcel(source)
    }


    override fun equals(other: Any?): Boolean {
        // The type check accepts any SessionModelGenerated subclass. The comparisons cover the
        // same thirteen properties that hashCode folds in, so equal objects hash alike.
        if (this === other) return true
        if (other !is SessionModelGenerated) return false
        if (username != other.username) return false
        if (password != other.password) return false
        if (magicToken != other.magicToken) return false
        if (accessToken != other.accessToken) return false
        if (firebaseToken != other.firebaseToken) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (platform != other.platform) return false
        if (osVersion != other.osVersion) return false
        if (appVersion != other.appVersion) return false
        if (bugFenderId != other.bugFenderId) return false
        if (dateUpdateVersion != other.dateUpdateVersion) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value contributes 0 at each step. Example: with every nullable field null and
        // every string empty (hash 0), result stays 0 until the date step, which gives d. The last
        // step then yields 31 * d, wrapping on Int overflow.
        var result = username?.hashCode() ?: 0
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (magicToken?.hashCode() ?: 0)
        result = 31 * result + (accessToken?.hashCode() ?: 0)
        result = 31 * result + (firebaseToken?.hashCode() ?: 0)
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + osVersion.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + (bugFenderId?.hashCode() ?: 0)
        result = 31 * result + dateUpdateVersion.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        return result
    }
}
