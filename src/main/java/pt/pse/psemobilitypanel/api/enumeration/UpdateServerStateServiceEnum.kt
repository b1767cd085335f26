/*
 * Converts server update states to and from org.json strings by constant name. Strings that match
 * no constant resolve to null in fromJson and are skipped by fromJsonArray.
 */
package pt.pse.psemobilitypanel.api.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The integer values take no part in the JSON conversions below, which write and read only name.
 */
enum class UpdateServerStateServiceEnum(val value: Int) : EnumValueBase {
    NotUpdated (0),
    Updating (1),
    AlreadyUpdated (2);

    override fun toString(): String {
        return name
    }

    fun toJson (json: JSONObject, key: String) { json.put(key, name) }

    companion object {

        fun putJsonArray (jsonObject: JSONObject, key: String, enumArray: List<UpdateServerStateServiceEnum>) { jsonObject.put(key, toJsonArray(enumArray)) }

        fun toJsonArray (enumArray: List<UpdateServerStateServiceEnum>) = JSONArray().apply { enumArray.forEach { e: UpdateServerStateServiceEnum -> put (e.name) } }

        fun fromJsonArray(jsonObject: JSONObject, key: String) = JsonHelper.parseStringList(jsonObject, key)?.let { it ->
            mutableListOf<UpdateServerStateServiceEnum>().apply {
                for (x: String in it) {
                    valueOfKey(x)?.let { add(it) }
                }
            }
        }

        fun fromJson(jsonKey: JSONObject, key: String) = valueOfKey(JsonHelper.parseString(jsonKey, key))

        /**
         * Compares names only, so "Updating" gives Updating while "1" gives null.
         */
        fun valueOfKey (value: String) = values().firstOrNull { it.name == value }
    }
}
