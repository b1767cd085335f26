/*
 * Converts notification actions to and from org.json strings by constant name. fromJson returns
 * null, and fromJsonArray skips the entry, for any string with no matching constant.
 */
package pt.pse.psemobilitypanel.api.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The value string repeats the name, but every conversion here reads name, so renaming a constant
 * changes what is written and matched.
 */
enum class NotificationActionServiceEnum(val value: String) : EnumValueBase {
    keepAlive ("keepAlive"),
    fetchRemoteConfig ("fetchRemoteConfig"),
    forceTracking ("forceTracking");

    override fun toString(): String {
        return name
    }

    fun toJson (json: JSONObject, key: String) { json.put(key, name) }

    companion object {

        fun putJsonArray (jsonObject: JSONObject, key: String, enumArray: List<NotificationActionServiceEnum>) { jsonObject.put(key, toJsonArray(enumArray)) }

        fun toJsonArray (enumArray: List<NotificationActionServiceEnum>) = JSONArray().apply { enumArray.forEach { e: NotificationActionServiceEnum -> put (e.name) } }

        fun fromJsonArray(jsonObject: JSONObject, key: String) = JsonHelper.parseStringList(jsonObject, key)?.let { it ->
            mutableListOf<NotificationActionServiceEnum>().apply {
                for (x: String in it) {
                    valueOfKey(x)?.let { add(it) }
                }
            }
        }

        fun fromJson(jsonKey: JSONObject, key: String) = valueOfKey(JsonHelper.parseString(jsonKey, key))

        /**
         * Requires an exact match, so "KeepAlive" returns null.
         */
        fun valueOfKey (value: String) = values().firstOrNull { it.name == value }
    }
}
