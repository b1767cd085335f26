/*
 * Five entries with integer codes are written to and read from org.json by name. toJsonArray
 * serves putJsonArray, and valueOfKey serves fromJson and fromJsonArray. The name, not the Int, is
 * therefore the only link between what is written and what is read back.
 */
package com.ixravia.appbase.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Codes 0 to 4 follow declaration order. toJson and toJsonArray write the name.
 */
enum class BatteryStatus constructor(val value: Int) : EnumValueBase {
    BATTERY_STATUS_UNKNOWN(0),
    BATTERY_STATUS_CHARGING(1),
    BATTERY_STATUS_DISCHARGING(2),
    BATTERY_STATUS_NOT_CHARGING(3),
    BATTERY_STATUS_FULL(4);

    override fun toString(): String {
        return name
    }

    fun toJson(json: JSONObject, key: String) {
        json.put(key, name)
    }

    companion object {
        fun putJsonArray(
            jsonObject: JSONObject, key: String,
            enumArray: List<BatteryStatus>
        ) {
            // The array is built first, then stored under key, replacing any earlier value there.
            jsonObject.put(key, toJsonArray(enumArray))
        }

        /**
         * Writes name, not value, e.g. BATTERY_STATUS_FULL becomes "BATTERY_STATUS_FULL". An empty list gives an empty
         * JSONArray.
         */
        fun toJsonArray(enumArray: List<BatteryStatus>): JSONArray {
            val jsonArray = JSONArray()

            for (enumValue in enumArray) {
                jsonArray.put(enumValue.name)
            }

            return jsonArray
        }

        fun fromJsonArray(jsonObject: JSONObject, key: String): List<BatteryStatus>? {
            val jsonArray = JsonHelper.parseStringList(jsonObject, key)

            var enumArray: MutableList<BatteryStatus>? = null

            // Because unknown strings are skipped, the list can shrink:
            // ["BATTERY_STATUS_FULL","FULL"] reads back as one entry. A null from
            // JsonHelper.parseStringList gives null instead of an empty list.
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
         * This gives null when the parsed string matches no entry name exactly.
         */
        fun fromJson(jsonKey: JSONObject, key: String): BatteryStatus? {
            return valueOfKey(JsonHelper.parseString(jsonKey, key))
        }

        /**
         * This is a linear scan over values(). It returns null rather than throwing, as the
         * built-in valueOf does for unknown names.
         */
        fun valueOfKey(value: String): BatteryStatus? {
            BatteryStatus.values().forEach {
                if (it.name == value) {
                    return it
                }
            }

            return null
        }
    }
}
