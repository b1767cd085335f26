/*
 * Maps activity codes to enum constants and converts them to and from org.json values by integer
 * code, not by name. Encoding writes each constant's value. Decoding reads ints through JsonHelper
 * and resolves each one with valueOfKey, so unknown codes become null or are skipped.
 */
package pt.pse.psemobilitypanel.api.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

enum class ActivityTypeServiceEnum(val value: Int) : EnumValueBase {
    Vehicle (0),
    Cycling (1),
    Stationary (3),
    Unknown (4),
    Tilting (5),
    Swimming (6),
    Walking (7),
    Running (8);

    /**
     * Returns the numeric code as text, so Walking prints as "7" rather than "Walking".
     */
    override fun toString(): String {
        return value.toString()
    }

    fun toJson (json: JSONObject, key: String) { json.put(key, value) }

    companion object {

        fun putJsonArray (jsonObject: JSONObject, key: String, enumArray: List<ActivityTypeServiceEnum>) { jsonObject.put(key, toJsonArray(enumArray)) }

        fun toJsonArray (enumArray: List<ActivityTypeServiceEnum>) = JSONArray().apply { enumArray.forEach { e: ActivityTypeServiceEnum -> put (e.value) } }

        /**
         * Codes with no constant, such as 2, are dropped, so the result can be shorter than the
         * JSON array; a null list from JsonHelper stays null.
         */
        fun fromJsonArray(jsonObject: JSONObject, key: String) = JsonHelper.parseIntList(jsonObject, key)?.let { it ->
            mutableListOf<ActivityTypeServiceEnum>().apply {
                for (x: Int in it) {
                    valueOfKey(x)?.let { add(it) }
                }
            }
        }

        fun fromJson(jsonKey: JSONObject, key: String) = valueOfKey(JsonHelper.parseInt(jsonKey, key))

        fun valueOfKey (value: Int) = values().firstOrNull { it.value == value }
    }
}
