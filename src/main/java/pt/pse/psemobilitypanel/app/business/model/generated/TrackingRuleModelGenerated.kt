/*
 * Holds the settings of one tracking rule, identified by a friendly id and an order value, and
 * converts them to and from org.json objects. fromJson patches only the keys present in its input,
 * and toJson writes the fields back under the key constants in the companion. equals and hashCode
 * use the same nine fields in the same order. The companion turns lists of TrackingRuleModel into
 * JSON arrays and back, treating null input as empty. Parceling is delegated wholly to ModelBase.
 */
package pt.pse.psemobilitypanel.app.business.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.app.business.model.TrackingRuleModel

@Suppress("MemberVisibilityCanPrivate", "KDocUnresolvedReference", "LocalVariableName")
abstract class TrackingRuleModelGenerated : ModelBase() {

    /**
     * A fresh instance reports this fallback id, and it survives any fromJson call whose input
     * lacks the key.
     */
    var friendlyId: String = "defaultRule"

    /**
     * order is serialized, compared and hashed like the other fields; nothing in this class sorts
     * or validates by it.
     */
    var order: Int = 0

    var minDistanceBetweenLocations: Double = 0.0

    var minTimeBetweenLocations: Double = 0.0

    var timeBetweenMotionActivityUpdates: Double = 0.0

    var accuracy: Double = 0.0

    var minSpeed: Double = 0.0

    var maxSpeed: Double = 0.0

    var description: String? = null

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json, JSON_FRIENDLY_ID)) {
            this.friendlyId = JsonHelper.parseString(json, JSON_FRIENDLY_ID)
        }
        if (JsonHelper.hasKey(json, JSON_ORDER)) {
            this.order = JsonHelper.parseInt(json, JSON_ORDER)
        }
        if (JsonHelper.hasKey(json, JSON_MIN_DISTANCE_BETWEEN_LOCATIONS)) {
            this.minDistanceBetweenLocations = JsonHelper.parseDouble(json, JSON_MIN_DISTANCE_BETWEEN_LOCATIONS)
        }
        if (JsonHelper.hasKey(json, JSON_MIN_TIME_BETWEEN_LOCATIONS)) {
            this.minTimeBetweenLocations = JsonHelper.parseDouble(json, JSON_MIN_TIME_BETWEEN_LOCATIONS)
        }
        if (JsonHelper.hasKey(json, JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES)) {
            this.timeBetweenMotionActivityUpdates = JsonHelper.parseDouble(json, JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES)
        }
        if (JsonHelper.hasKey(json, JSON_ACCURACY)) {
            this.accuracy = JsonHelper.parseDouble(json, JSON_ACCURACY)
        }
        if (JsonHelper.hasKey(json, JSON_MIN_SPEED)) {
            this.minSpeed = JsonHelper.parseDouble(json, JSON_MIN_SPEED)
        }
        if (JsonHelper.hasKey(json, JSON_MAX_SPEED)) {
            this.maxSpeed = JsonHelper.parseDouble(json, JSON_MAX_SPEED)
        }
        if (JsonHelper.hasKey(json, JSON_DESCRIPTION)) {
            this.description = JsonHelper.parseNullableString(json, JSON_DESCRIPTION)
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        // Every numeric field is written even at its zero default, so these keys are always
        // present in the output.
        val json = JSONObject()
        json.put(JSON_FRIENDLY_ID, this.friendlyId?.let { JsonHelper.format(it) })
        json.put(JSON_ORDER, JsonHelper.format(this.order))
        json.put(JSON_MIN_DISTANCE_BETWEEN_LOCATIONS, JsonHelper.format(this.minDistanceBetweenLocations))
        json.put(JSON_MIN_TIME_BETWEEN_LOCATIONS, JsonHelper.format(this.minTimeBetweenLocations))
        json.put(JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES, JsonHelper.format(this.timeBetweenMotionActivityUpdates))
        json.put(JSON_ACCURACY, JsonHelper.format(this.accuracy))
        json.put(JSON_MIN_SPEED, JsonHelper.format(this.minSpeed))
        json.put(JSON_MAX_SPEED, JsonHelper.format(this.maxSpeed))
        // When description is null, org.json's put removes the key. Reading that output back with
        // fromJson therefore leaves the target's existing description untouched.
        json.put(JSON_DESCRIPTION, this.description?.let { JsonHelper.format(it) })

        return json
    }

    /**
     * Only ModelBase's parcel data is written; none of the rule fields declared here go into the
     * parcel. readFromParcel must mirror this method.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(`in`: Parcel) {
        super.readFromParcel(`in`)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Checking against the generated base lets instances of any subclass compare equal when
        // all nine fields match.
        if (other !is TrackingRuleModelGenerated) return false
        if (this.friendlyId != other.friendlyId)
            return false
        if (this.order != other.order)
            return false
        if (this.minDistanceBetweenLocations != other.minDistanceBetweenLocations)
            return false
        if (this.minTimeBetweenLocations != other.minTimeBetweenLocations)
            return false
        if (this.timeBetweenMotionActivityUpdates != other.timeBetweenMotionActivityUpdates)
            return false
        if (this.accuracy != other.accuracy)
            return false
        if (this.minSpeed != other.minSpeed)
            return false
        if (this.maxSpeed != other.maxSpeed)
            return false
        if (this.description != other.description)
            return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same field order as equals, with multiplier 31 and Int wraparound. For example,
        // a friendly-id hash of 3 and an order of 1 give 31*3+1 = 94 before the distance field is
        // folded in. A null description adds 0.
        var i = this.friendlyId.hashCode()
        i = 0x1f * i + this.order.hashCode()
        i = 0x1f * i + this.minDistanceBetweenLocations.hashCode()
        i = 0x1f * i + this.minTimeBetweenLocations.hashCode()
        i = 0x1f * i + this.timeBetweenMotionActivityUpdates.hashCode()
        i = 0x1f * i + this.accuracy.hashCode()
        i = 0x1f * i + this.minSpeed.hashCode()
        i = 0x1f * i + this.maxSpeed.hashCode()
        i = 0x1f * i + (this.description?.hashCode() ?: 0)
        return i
    }

    companion object {

        const val JSON_FRIENDLY_ID: String = "friendlyId"
        const val JSON_ORDER: String = "order"
        const val JSON_MIN_DISTANCE_BETWEEN_LOCATIONS: String = "minDistanceBetweenLocations"
        const val JSON_MIN_TIME_BETWEEN_LOCATIONS: String = "minTimeBetweenLocations"
        const val JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES: String = "timeBetweenMotionActivityUpdates"
        const val JSON_ACCURACY: String = "accuracy"
        const val JSON_MIN_SPEED: String = "minSpeed"
        const val JSON_MAX_SPEED: String = "maxSpeed"
        const val JSON_DESCRIPTION: String = "description"

        @Throws(JSONException::class)
        fun toJsonArray(models: List<TrackingRuleModel>?): JSONArray {
            val array = JSONArray()

            if (models != null) {
                for (i in models.indices) {
                    array.put(models[i].toJson())
                }
            }

            return array
        }

        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<TrackingRuleModel> {
            val list = mutableListOf<TrackingRuleModel>()

            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(TrackingRuleModel(array.getJSONObject(i)))
                }
            }

            return list
        }
    }
}
