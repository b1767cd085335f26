/*
 * Holds the settings of one tracking rule and converts them to and from org.json objects. fromJson
 * patches only the keys that are present, and toJson writes the fields back under the same key
 * constants. The companion maps lists of ActiveTrackingRuleModel to JSON arrays and back. equals
 * and hashCode read the same ten fields in the same order, so an instance can serve as a map key
 * or be deduplicated as long as those fields are not mutated afterwards. Parceling is left
 * entirely to ModelBase.
 */
package pt.pse.psemobilitypanel.app.business.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel

@Suppress("MemberVisibilityCanPrivate", "KDocUnresolvedReference", "LocalVariableName")
abstract class ActiveTrackingRuleModelGenerated : ModelBase() {

    /**
     * Fallback friendly id: a fresh instance reports it, and it survives any fromJson call whose
     * input lacks the key.
     */
    var activeRuleFriendlyId: String = "defaultRule"

    var activeRuleId: Int = 0

    /**
     * Defaults to Vehicle, so a rule parsed from JSON without an activityType key is treated as a
     * vehicle rule.
     */
    var activityType: ActivityTypeServiceEnum = ActivityTypeServiceEnum.Vehicle

    var minDistanceBetweenLocations: Double = 0.0

    var minTimeBetweenLocations: Double = 0.0

    var timeBetweenMotionActivityUpdates: Double = 0.0

    var locationAccuracy: Double = 0.0

    var minSpeed: Double = 0.0

    var maxSpeed: Double = 0.0

    var description: String? = null

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if (JsonHelper.hasKey(json, JSON_ACTIVE_RULE_FRIENDLY_ID)) {
            this.activeRuleFriendlyId = JsonHelper.parseString(json, JSON_ACTIVE_RULE_FRIENDLY_ID)
        }
        if (JsonHelper.hasKey(json, JSON_ACTIVE_RULE_ID)) {
            this.activeRuleId = JsonHelper.parseInt(json, JSON_ACTIVE_RULE_ID)
        }
        if (JsonHelper.hasKey(json, JSON_ACTIVITY_TYPE)) {
            // The !! turns a null result from ActivityTypeServiceEnum.fromJson into a
            // NullPointerException instead of storing null in this non-null field.
            this.activityType = ActivityTypeServiceEnum.fromJson(json, JSON_ACTIVITY_TYPE)!!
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
        if (JsonHelper.hasKey(json, JSON_LOCATION_ACCURACY)) {
            this.locationAccuracy = JsonHelper.parseDouble(json, JSON_LOCATION_ACCURACY)
        }
        if (JsonHelper.hasKey(json, JSON_MIN_SPEED)) {
            this.minSpeed = JsonHelper.parseDouble(json, JSON_MIN_SPEED)
        }
        if (JsonHelper.hasKey(json, JSON_MAX_SPEED)) {
            this.maxSpeed = JsonHelper.parseDouble(json, JSON_MAX_SPEED)
        }
        if (JsonHelper.hasKey(json, JSON_DESCRIPTION)) {
            // description is the only field read with the nullable parser, which matches its
            // String? type.
            this.description = JsonHelper.parseNullableString(json, JSON_DESCRIPTION)
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(JSON_ACTIVE_RULE_FRIENDLY_ID, this.activeRuleFriendlyId?.let { JsonHelper.format(it) })
        json.put(JSON_ACTIVE_RULE_ID, JsonHelper.format(this.activeRuleId))
        // Unlike the other fields, the enum writes itself into json under JSON_ACTIVITY_TYPE
        // instead of returning a value for put.
        this.activityType?.toJson(json, JSON_ACTIVITY_TYPE)
        json.put(JSON_MIN_DISTANCE_BETWEEN_LOCATIONS, JsonHelper.format(this.minDistanceBetweenLocations))
        json.put(JSON_MIN_TIME_BETWEEN_LOCATIONS, JsonHelper.format(this.minTimeBetweenLocations))
        json.put(JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES, JsonHelper.format(this.timeBetweenMotionActivityUpdates))
        json.put(JSON_LOCATION_ACCURACY, JsonHelper.format(this.locationAccuracy))
        json.put(JSON_MIN_SPEED, JsonHelper.format(this.minSpeed))
        json.put(JSON_MAX_SPEED, JsonHelper.format(this.maxSpeed))
        // When description is null, org.json's put removes the key, so the output omits it. A
        // later fromJson on that output then keeps whatever description the target already had.
        json.put(JSON_DESCRIPTION, this.description?.let { JsonHelper.format(it) })

        return json
    }

    /**
     * Only ModelBase's parcel data is handled here; none of the rule fields above are written.
     * readFromParcel must stay symmetric with this method.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(`in`: Parcel) {
        super.readFromParcel(`in`)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check is against this generated base, so instances of any subclass compare
        // equal when all ten fields match.
        if (other !is ActiveTrackingRuleModelGenerated) return false
        if (this.activeRuleFriendlyId != other.activeRuleFriendlyId)
            return false
        if (this.activeRuleId != other.activeRuleId)
            return false
        if (this.activityType != other.activityType)
            return false
        if (this.minDistanceBetweenLocations != other.minDistanceBetweenLocations)
            return false
        if (this.minTimeBetweenLocations != other.minTimeBetweenLocations)
            return false
        if (this.timeBetweenMotionActivityUpdates != other.timeBetweenMotionActivityUpdates)
            return false
        if (this.locationAccuracy != other.locationAccuracy)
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
        // Folds the fields in the same order as equals, using multiplier 31 and wrapping on Int
        // overflow. For example, a friendly-id hash of 5 and an activeRuleId of 2 give 31*5+2 =
        // 157 before the next field is folded in. A null description contributes 0.
        var i = this.activeRuleFriendlyId.hashCode()
        i = 0x1f * i + this.activeRuleId.hashCode()
        i = 0x1f * i + this.activityType.hashCode()
        i = 0x1f * i + this.minDistanceBetweenLocations.hashCode()
        i = 0x1f * i + this.minTimeBetweenLocations.hashCode()
        i = 0x1f * i + this.timeBetweenMotionActivityUpdates.hashCode()
        i = 0x1f * i + this.locationAccuracy.hashCode()
        i = 0x1f * i + this.minSpeed.hashCode()
        i = 0x1f * i + this.maxSpeed.hashCode()
        i = 0x1f * i + (this.description?.hashCode() ?: 0)
        return i
    }

    companion object {

        const val JSON_ACTIVE_RULE_FRIENDLY_ID: String = "activeRuleFriendlyId"
        const val JSON_ACTIVE_RULE_ID: String = "activeRuleId"
        const val JSON_ACTIVITY_TYPE: String = "activityType"
        const val JSON_MIN_DISTANCE_BETWEEN_LOCATIONS: String = "minDistanceBetweenLocations"
        const val JSON_MIN_TIME_BETWEEN_LOCATIONS: String = "minTimeBetweenLocations"
        const val JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES: String = "timeBetweenMotionActivityUpdates"
        const val JSON_LOCATION_ACCURACY: String = "locationAccuracy"
        const val JSON_MIN_SPEED: String = "minSpeed"
        const val JSON_MAX_SPEED: String = "maxSpeed"
        const val JSON_DESCRIPTION: String = "description"

        @Throws(JSONException::class)
        fun toJsonArray(models: List<ActiveTrackingRuleModel>?): JSONArray {
            val array = JSONArray()

            if (models != null) {
                for (i in models.indices) {
                    array.put(models[i].toJson())
                }
            }

            return array
        }

        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<ActiveTrackingRuleModel> {
            val list = mutableListOf<ActiveTrackingRuleModel>()

            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(ActiveTrackingRuleModel(array.getJSONObject(i)))
                }
            }

            return list
        }
    }
}
