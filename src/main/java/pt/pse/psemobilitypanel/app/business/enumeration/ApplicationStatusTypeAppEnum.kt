/*
 * Defines nine status types and serialises them to and from JSON by constant name. Each constant
 * keeps its int value, but that value is never written, so renaming a constant changes the JSON
 * form while renumbering does not.
 */
package pt.pse.psemobilitypanel.app.business.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The value numbers run 0 to 8 in declaration order, and nothing here reads them.
 */
enum class ApplicationStatusTypeAppEnum(val value: Int) : EnumValueBase {
    Location(0),
    BackgroundLocation(1),
    FineLocation(2),
    MotionActivity(3),
    BatteryOptimizationDisabled(4),
    Notifications(5),
    AutoStart(6),
    AppUsageRestrictions(7),
    PowerSavingDisabled(8);

    override fun toString(): String {
        return this.name;
    }

    @Throws(JSONException::class)
    fun toJson(json: JSONObject, key: String) {
        json.put(key, this.name);
    }

    companion object {

        fun toJsonArray(enumArray: List<ApplicationStatusTypeAppEnum>) : JSONArray {
            val jsonArray = JSONArray()
            enumArray.forEach {
                jsonArray.put(it.name);
            }
            return jsonArray;
        }

        fun fromJsonArray(jsonObject : JSONObject, key: String) : List<ApplicationStatusTypeAppEnum>? {
            // Unknown names are skipped, so the returned list can be shorter than the stored
            // array.
            return JsonHelper.parseStringList(jsonObject, key)?.mapNotNull { valueOfKey(it) }
        }

        fun fromJson(jsonKey : JSONObject, key: String) : ApplicationStatusTypeAppEnum? {
            return valueOfKey(JsonHelper.parseString(jsonKey, key));
        }

        fun valueOfKey(value: String): ApplicationStatusTypeAppEnum? {
            // Scans the nine constants in order; a case mismatch such as "location" returns null.
            return enumValues<ApplicationStatusTypeAppEnum>().firstOrNull { it.name == value };
        }

        @Throws(JSONException::class)
        fun putJsonArray(jsonObject : JSONObject,  key: String, enumArray: List<ApplicationStatusTypeAppEnum>) {
            jsonObject.put(key, ApplicationStatusTypeAppEnum.toJsonArray(enumArray));
        }
    }
}
