/*
 * Represents one location sample and converts it to and from org.json objects. A sample holds a
 * time, coordinates, altitude, accuracy, an optional battery level and a detected activity with a
 * confidence value. Dates pass through JsonHelper with one explicit pattern in both directions.
 * Numbers use JsonHelper's format and parse calls, and the activity uses ActivityTypeServiceEnum's
 * own fromJson and toJson. Companion helpers convert arrays of samples, and
 * PositionGroupModelGenerated relies on PositionModel's JSON constructor and toJson to nest these
 * samples inside a group.
 */
package pt.pse.psemobilitypanel.api.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.PositionModel
import java.util.Date

abstract class PositionModelGenerated: ModelBase() {
    /**
     * Defaults to the time of construction, so a sample parsed from JSON without a timestamp keeps
     * its creation time.
     */
    var timestamp: Date = Date()
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitude: Double = 0.0
    var accuracy: Double = 0.0
    /**
     * This is the only nullable field, so an absent battery level stays distinct from a level of
     * zero.
     */
    var battery: Int? = null
    var activityType: ActivityTypeServiceEnum = ActivityTypeServiceEnum.Unknown
    /**
     * This value is kept when the JSON has no activityConfidenceLevel key.
     */
    var activityConfidenceLevel: Int = 20

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        // The same pattern string is passed in toJson, so reading and writing share one layout.
        // Changing one without the other stops parsed output from matching written output.
        if (JsonHelper.hasKey(json,JSON_TIMESTAMP)) {timestamp = JsonHelper.parseDate(json, JSON_TIMESTAMP, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")}
        if (JsonHelper.hasKey(json,JSON_LATITUDE)) {latitude = JsonHelper.parseDouble(json, JSON_LATITUDE)}
        if (JsonHelper.hasKey(json,JSON_LONGITUDE)) {longitude = JsonHelper.parseDouble(json, JSON_LONGITUDE)}
        if (JsonHelper.hasKey(json,JSON_ALTITUDE)) {altitude = JsonHelper.parseDouble(json, JSON_ALTITUDE)}
        if (JsonHelper.hasKey(json,JSON_ACCURACY)) {accuracy = JsonHelper.parseDouble(json, JSON_ACCURACY)}
        if (JsonHelper.hasKey(json,JSON_BATTERY)) {battery = JsonHelper.parseNullableInt(json, JSON_BATTERY)}
        // If the enum's fromJson returns null for this key, the !! throws NullPointerException
        // rather than JSONException.
        if (JsonHelper.hasKey(json,JSON_ACTIVITY_TYPE)) {activityType = ActivityTypeServiceEnum.fromJson(json, JSON_ACTIVITY_TYPE)!!}
        if (JsonHelper.hasKey(json,JSON_ACTIVITY_CONFIDENCE_LEVEL)) {activityConfidenceLevel = JsonHelper.parseInt(json, JSON_ACTIVITY_CONFIDENCE_LEVEL)}
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(JSON_TIMESTAMP, timestamp.takeUnless { it == null }?.run { JsonHelper.format(this, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") })
        json.put(JSON_LATITUDE, latitude.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_LONGITUDE, longitude.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_ALTITUDE, altitude.takeUnless { it == null }?.run { JsonHelper.format(this) })
        json.put(JSON_ACCURACY, accuracy.takeUnless { it == null }?.run { JsonHelper.format(this) })
        // A null battery hands null to JSONObject.put, which removes the key, so the output omits
        // battery instead of writing a null value. A later fromJson then leaves battery as it was.
        json.put(JSON_BATTERY, battery.takeUnless { it == null }?.run { JsonHelper.format(this) })
        // The enum writes its own entry under activityType into json, so that field's encoding is
        // defined in ActivityTypeServiceEnum.
        activityType.takeUnless { it == null }?.run { toJson(json, JSON_ACTIVITY_TYPE) }
        json.put(JSON_ACTIVITY_CONFIDENCE_LEVEL, activityConfidenceLevel.takeUnless { it == null }?.run { JsonHelper.format(this) })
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
        if (other !is PositionModelGenerated) return false
        if (timestamp != other.timestamp) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (altitude != other.altitude) return false
        if (accuracy != other.accuracy) return false
        if (battery != other.battery) return false
        if (activityType != other.activityType) return false
        if (activityConfidenceLevel != other.activityConfidenceLevel) return false
        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + altitude.hashCode()
        result = 31 * result + accuracy.hashCode()
        // A null battery contributes 0, the same as a battery of 0, because an Int's hash is its
        // value. equals still tells the two apart.
        result = 31 * result + (battery ?: 0)
        result = 31 * result + activityType.hashCode()
        result = 31 * result + activityConfidenceLevel.hashCode()
        return result
    }

    companion object{
        // jsonKey
        const val JSON_TIMESTAMP = "timestamp"
        const val JSON_LATITUDE = "latitude"
        const val JSON_LONGITUDE = "longitude"
        const val JSON_ALTITUDE = "altitude"
        const val JSON_ACCURACY = "accuracy"
        const val JSON_BATTERY = "battery"
        const val JSON_ACTIVITY_TYPE = "activityType"
        const val JSON_ACTIVITY_CONFIDENCE_LEVEL = "activityConfidenceLevel"

        @Throws(JSONException::class)
        fun fromJsonArray(jsonArray: JSONArray?): MutableList<PositionModel> {
            val array = ArrayList<PositionModel>()
            val length = jsonArray?.length() ?: 0
            for (i in 0 until length) array.add(PositionModel(jsonArray!!.getJSONObject(i)))
            return array
        }

        @Throws(JSONException::class)
        fun toJsonArray(list: List<PositionModel>?): JSONArray {
            val jsonArray = JSONArray()
            val length = list?.size ?: 0
            for (i in 0 until length) jsonArray.put(list!![i].toJson())
            return jsonArray
        }
    }
}
