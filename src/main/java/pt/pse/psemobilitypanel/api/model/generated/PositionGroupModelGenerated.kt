/*
 * Groups a user's position samples with the app version and platform, and converts the group to
 * and from org.json objects. Each PositionModel's own JSON is nested inside the positions array.
 * fromJson builds a PositionModel from each object in that array, and toJson asks each element for
 * its toJson, so the group's wire format depends on the element class. Companion helpers map
 * arrays of groups to lists and back. Equality and hashing cover all four fields, including the
 * list contents.
 */
package pt.pse.psemobilitypanel.api.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.model.PositionGroupModel
import pt.pse.psemobilitypanel.api.model.PositionModel

abstract class PositionGroupModelGenerated: ModelBase() {
    var userId: String = ""
    var appVersion: String = ""
    var platform: String = ""
    /**
     * fromJson replaces this list wholesale rather than appending to it.
     */
    var positionList: MutableList<PositionModel> = ArrayList()

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json,JSON_USER_ID)) {userId = JsonHelper.parseString(json, JSON_USER_ID)}
        if (JsonHelper.hasKey(json,JSON_APP_VERSION)) {appVersion = JsonHelper.parseString(json, JSON_APP_VERSION)}
        if (JsonHelper.hasKey(json,JSON_PLATFORM)) {platform = JsonHelper.parseString(json, JSON_PLATFORM)}
        // A present positions key replaces the whole list with a new one in array order, so an
        // empty array clears it, while a missing key keeps the old list. getJSONArray throws
        // JSONException if the value is not an array.
        if (JsonHelper.hasKey(json,JSON_POSITION_LIST)) {
            val jsonArray = json.getJSONArray(JSON_POSITION_LIST)
            val list = ArrayList<PositionModel>()
            for (i in 0 until jsonArray.length()) list.add(PositionModel(jsonArray.getJSONObject(i)))
            positionList = list
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(JSON_USER_ID, userId.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_APP_VERSION, appVersion.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_PLATFORM, platform.takeUnless { it == null }?.run { JsonHelper.format(this) })
        // The list is never null, so the positions key is always written, as an empty array when
        // the list is empty.
        positionList.takeUnless { it == null }?.run {
            val jsonArray = JSONArray()
            for (i in 0 until size) jsonArray.put(this[i].toJson())
            json.put(JSON_POSITION_LIST, jsonArray)
        }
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
        if (other !is PositionGroupModelGenerated) return false
        if (userId != other.userId) return false
        if (appVersion != other.appVersion) return false
        if (platform != other.platform) return false
        // List equality compares sizes, then elements pairwise in order using their equals, so the
        // same samples in another order are unequal.
        if (positionList != other.positionList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + platform.hashCode()
        // The list's hash depends on element order and element hashes, which matches the ordered
        // comparison in equals.
        result = 31 * result + positionList.hashCode()
        return result
    }

    companion object{
        // jsonKey
        const val JSON_USER_ID = "userID"
        /**
         * The keys differ from the property names: appVersion uses versionApp and userId uses
         * userID. Renaming a property does not change its key.
         */
        const val JSON_APP_VERSION = "versionApp"
        const val JSON_PLATFORM = "platform"
        const val JSON_POSITION_LIST = "positions"

        @Throws(JSONException::class)
        fun fromJsonArray(jsonArray: JSONArray?): List<PositionGroupModel> {
            val array = ArrayList<PositionGroupModel>()
            val length = jsonArray?.length() ?: 0
            // The !! is reached only when length is above zero, and a null array yields an empty
            // list.
            for (i in 0 until length) array.add(PositionGroupModel(jsonArray!!.getJSONObject(i)))
            return array
        }

        @Throws(JSONException::class)
        fun toJsonArray(list: List<PositionGroupModel>?): JSONArray {
            val jsonArray = JSONArray()
            val length = list?.size ?: 0
            for (i in 0 until length) jsonArray.put(list!![i].toJson())
            return jsonArray
        }
    }
}
