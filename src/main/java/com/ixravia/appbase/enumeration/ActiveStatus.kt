/*
 * Three entries, each with an integer code, are converted to and from org.json by name. toJson
 * writes one entry, and putJsonArray wraps toJsonArray to write a list. fromJson and fromJsonArray
 * both resolve strings through valueOfKey, so an unrecognised name becomes null or is dropped.
 */
package com.ixravia.appbase.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each entry's value is its number, e.g. Active is 2. toJson, toJsonArray and valueOfKey use the
 * name instead.
 */
enum class ActiveStatus(val value: Int) : EnumValueBase {
    Inactive(0),
    Test(1),
    Active(2);

    override fun toString(): String {
        return name
    }

    fun toJson(json: JSONObject, key: String) {
        json.put(key, name)
    }

    companion object {
        fun putJsonArray(
            jsonObject: JSONObject, key: String,
            enumArray: List<ActiveStatus>
        ) {
            // JSONObject.put replaces anything already stored under key.
            jsonObject.put(key, toJsonArray(enumArray))
        }

        fun toJsonArray(enumArray: List<ActiveStatus>): JSONArray {
            val jsonArray = JSONArray()

            for (enumValue in enumArray) {
                jsonArray.put(enumValue.name)
            }

            return jsonArray
        }

        fun fromJsonArray(jsonObject: JSONObject, key: String): List<ActiveStatus>? {
            val jsonArray = JsonHelper.parseStringList(jsonObject, key)

            var enumArray: MutableList<ActiveStatus>? = null

            // Null comes back only when JsonHelper.parseStringList gives null. Otherwise the
            // result holds only the matched entries, e.g. ["Active","Foo","Test"] gives [Active,
            // Test].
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

        fun fromJson(jsonKey: JSONObject, key: String): ActiveStatus? {
            return valueOfKey(JsonHelper.parseString(jsonKey, key))
        }

        /**
         * This is an exact, case-sensitive match on name that gives null on a miss, where the
         * built-in valueOf would throw. For example, "active" gives null.
         */
        fun valueOfKey(value: String): ActiveStatus? {
            ActiveStatus.values().forEach {
                if (it.name == value) {
                    return it
                }
            }

            return null
        }
    }
}
