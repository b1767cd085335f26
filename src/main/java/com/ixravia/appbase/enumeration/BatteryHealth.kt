/*
 * Seven entries with integer codes move through org.json as names. Output goes through toJson, or
 * through toJsonArray, which putJsonArray wraps. Input goes through fromJson or fromJsonArray,
 * each of which sends strings to valueOfKey and treats a miss as absent rather than failing.
 */
package com.ixravia.appbase.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Codes run 0 to 6 in declaration order. Single values and lists go to JSON as names.
 */
enum class BatteryHealth constructor(val value: Int) : EnumValueBase {
    BATTERY_HEALTH_UNKNOWN(0),
    BATTERY_HEALTH_GOOD(1),
    BATTERY_HEALTH_OVERHEAT(2),
    BATTERY_HEALTH_DEAD(3),
    BATTERY_HEALTH_OVER_VOLTAGE(4),
    BATTERY_HEALTH_UNSPECIFIED_FAILURE(5),
    BATTERY_HEALTH_COLD(6);

    /**
     * This returns name, so logs and string templates show e.g. BATTERY_HEALTH_COLD rather than 6.
     */
    override fun toString(): String {
        return name
    }

    fun toJson(json: JSONObject, key: String) {
        json.put(key, name)
    }

    companion object {
        fun putJsonArray(
            jsonObject: JSONObject, key: String,
            enumArray: List<BatteryHealth>
        ) {
            jsonObject.put(key, toJsonArray(enumArray))
        }

        /**
         * Each entry is written as its name, e.g. [BATTERY_HEALTH_DEAD] becomes
         * ["BATTERY_HEALTH_DEAD"]. The output keeps the input order and any duplicates.
         */
        fun toJsonArray(enumArray: List<BatteryHealth>): JSONArray {
            val jsonArray = JSONArray()

            for (enumValue in enumArray) {
                jsonArray.put(enumValue.name)
            }

            return jsonArray
        }

        /**
         * This gives null when JsonHelper.parseStringList does, and otherwise a new list. For
         * example, ["BATTERY_HEALTH_GOOD","GOOD"] yields [BATTERY_HEALTH_GOOD], because the short
         * form is not a name.
         */
        fun fromJsonArray(jsonObject: JSONObject, key: String): List<BatteryHealth>? {
            val jsonArray = JsonHelper.parseStringList(jsonObject, key)

            var enumArray: MutableList<BatteryHealth>? = null

            if (jsonArray != null) {
                enumArray = ArrayList()

                for (value in jsonArray) {
                    val enumValue = valueOfKey(value)
                    if (enumValue != null) {
                        enumArray.add(enumValue)
                    }
                }
            }

            return enumArray
        }

        /**
         * This reads the string under key from jsonKey and resolves it by name, giving null for
         * any unmatched string.
         */
        fun fromJson(jsonKey: JSONObject, key: String): BatteryHealth? {
            return valueOfKey(JsonHelper.parseString(jsonKey, key))
        }

        /**
         * The first entry whose name equals value wins. Names are unique, so at most one can
         * match.
         */
        fun valueOfKey(value: String): BatteryHealth? {
            BatteryHealth.values().forEach {
                if (it.name == value) {
                    return it
                }
            }

            return null
        }
    }
}
