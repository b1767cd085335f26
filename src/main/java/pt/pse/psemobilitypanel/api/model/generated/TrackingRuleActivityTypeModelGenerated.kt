/*
 * Maps a named rule with two numeric minimums between JSONObject form and Kotlin properties, and
 * gives it value equality. The companion converts lists in both directions, using each model's
 * toJson or the TrackingRuleActivityTypeModel JSONObject constructor, and turns a null list or
 * array into an empty result. fromJson overwrites only the properties whose keys are present.
 * toJson always writes all three properties, since none of them can be null.
 */
package pt.pse.psemobilitypanel.api.model.generated

import android.os.Parcel

import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.model.TrackingRuleActivityTypeModel

@Suppress("unused")
abstract class TrackingRuleActivityTypeModelGenerated : ModelBase() {
    companion object {
        /**
         * The key strings equal the property names, so the JSON shape mirrors the fields one to
         * one.
         */
        const val JSON_NAME = "name"
        const val JSON_MIN_DISTANCE_BETWEEN_LOCATIONS = "minDistanceBetweenLocations"
        const val JSON_MIN_TIME_BETWEEN_LOCATIONS = "minTimeBetweenLocations"

        @Throws(JSONException::class)
        fun toJsonArray(models: List<TrackingRuleActivityTypeModel>?): JSONArray {
            val array = JSONArray()

            if (models != null) {
                for (i in models.indices) {
                    array.put(models[i].toJson())
                }
            }

            return array
        }

        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<TrackingRuleActivityTypeModel> {
            val list = mutableListOf<TrackingRuleActivityTypeModel>()

            if(array != null) {
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)
                    val item = TrackingRuleActivityTypeModel(jsonObject)
                    list.add(item)
                }
            }

            return list
        }
    }

    var name = ""

    /**
     * Both minimums default to 0.0 and keep that value when their key is missing from the parsed
     * object.
     */
    var minDistanceBetweenLocations = 0.0

    var minTimeBetweenLocations = 0.0

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        if(JsonHelper.hasKey(json, JSON_NAME)) {
            val field = JsonHelper.parseString(json, JSON_NAME)
            name = field
        }

        if(JsonHelper.hasKey(json, JSON_MIN_DISTANCE_BETWEEN_LOCATIONS)) {
            val field = JsonHelper.parseDouble(json, JSON_MIN_DISTANCE_BETWEEN_LOCATIONS)
            minDistanceBetweenLocations = field
        }

        if(JsonHelper.hasKey(json, JSON_MIN_TIME_BETWEEN_LOCATIONS)) {
            val field = JsonHelper.parseDouble(json, JSON_MIN_TIME_BETWEEN_LOCATIONS)
            minTimeBetweenLocations = field
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val obj = JSONObject()

        obj.put(JSON_NAME, name?.let { JsonHelper.format(it) })
        // The doubles are always written, so both minimums appear in the output even at their 0.0
        // default.
        obj.put(JSON_MIN_DISTANCE_BETWEEN_LOCATIONS, JsonHelper.format(minDistanceBetweenLocations))
        obj.put(JSON_MIN_TIME_BETWEEN_LOCATIONS, JsonHelper.format(minTimeBetweenLocations))
        return obj
    }

    /**
     * Only delegates to ModelBase. Neither override writes or reads the three properties itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(source: Parcel) {
        super.readFromParcel(source)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matches any TrackingRuleActivityTypeModelGenerated subclass and compares the same three
        // properties that hashCode folds in.
        if (other !is TrackingRuleActivityTypeModelGenerated) return false
        if (name != other.name) return false
        if (minDistanceBetweenLocations != other.minDistanceBetweenLocations) return false
        if (minTimeBetweenLocations != other.minTimeBetweenLocations) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: a default instance has name "" (hash 0) and both doubles at 0.0 (hash 0), so
        // result stays 0 through both 31 * result steps.
        var result = name.hashCode()
        result = 31 * result + minDistanceBetweenLocations.hashCode()
        result = 31 * result + minTimeBetweenLocations.hashCode()
        return result
    }
}
