/*
 * Five entries with integer codes are converted to and from org.json by name. putJsonArray
 * delegates to toJsonArray. fromJson and fromJsonArray both rely on valueOfKey, which scans
 * values() for an exact name match, so the Int codes never reach JSON or come from it.
 */
package com.ixravia.appbase.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The codes are not contiguous: no entry has 2, so value cannot be used as an index. Lists are
 * written and read back as names.
 */
enum class BatteryChargingType constructor(val value: Int) : EnumValueBase {
    BATTERY_PLUGGED_UNKNOWN(0),
    BATTERY_PLUGGED_AC(1),
    BATTERY_PLUGGED_USB(3),
    BATTERY_PLUGGED_WIRELESS(4),
    BATTERY_PLUGGED_DOCK(5);

    override fun toString(): String {
        return name
    }

    fun toJson(json: JSONObject, key: String) {
        json.put(key, name)
    }

    companion object {
        fun putJsonArray(
            jsonObject: JSONObject, key: String,
            enumArray: List<BatteryChargingType>
        ) {
            // This replaces any value already under key, since JSONObject.put overwrites.
            jsonObject.put(key, toJsonArray(enumArray))
        }

        /**
         * Writes names, e.g. [BATTERY_PLUGGED_AC] becomes ["BATTERY_PLUGGED_AC"], as fromJsonArray reads them.
         */
        fun toJsonArray(enumArray: List<BatteryChargingType>): JSONArray {
            val jsonArray = JSONArray()

            for (enumValue in enumArray) {
                jsonArray.put(enumValue.name)
            }

            return jsonArray
        }

        fun fromJsonArray(jsonObject: JSONObject, key: String): List<BatteryChargingType>? {
            val jsonArray = JsonHelper.parseStringList(jsonObject, key)

            var enumArray: MutableList<BatteryChargingType>? = null

            // A null from JsonHelper.parseStringList passes through as null. A present list can
            // give a shorter result, because unknown strings such as "BATTERY_PLUGGED_FAST" are
            // skipped without error.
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
         * This returns null whenever the string from JsonHelper.parseString matches no name,
         * including a case difference such as "battery_plugged_ac".
         */
        fun fromJson(jsonKey: JSONObject, key: String): BatteryChargingType? {
            return valueOfKey(JsonHelper.parseString(jsonKey, key))
        }

        /**
         * values() builds a fresh array on each call, so every lookup is a linear scan over the
         * five entries.
         */
        fun valueOfKey(value: String): BatteryChargingType? {
            BatteryChargingType.values().forEach {
                if (it.name == value) {
                    return it
                }
            }

            return null
        }
    }
}
