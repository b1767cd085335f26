/*
 * Converts login types to and from org.json values by constant name rather than by the integer
 * value, which no JSON path here uses. valueOfKey is the single lookup behind both decoders.
 */
package pt.pse.psemobilitypanel.api.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject

enum class LoginTypeServiceEnum(val value: Int) : EnumValueBase {
    Basic (0),
    Token (1);

    override fun toString(): String {
        return name
    }

    fun toJson (json: JSONObject, key: String) { json.put(key, name) }

    companion object {

        fun putJsonArray (jsonObject: JSONObject, key: String, enumArray: List<LoginTypeServiceEnum>) { jsonObject.put(key, toJsonArray(enumArray)) }

        fun toJsonArray (enumArray: List<LoginTypeServiceEnum>) = JSONArray().apply { enumArray.forEach { e: LoginTypeServiceEnum -> put (e.name) } }

        /**
         * Unmatched strings are skipped, so one bad entry does not fail the whole list.
         */
        fun fromJsonArray(jsonObject: JSONObject, key: String) = JsonHelper.parseStringList(jsonObject, key)?.let { it ->
            mutableListOf<LoginTypeServiceEnum>().apply {
                for (x: String in it) {
                    valueOfKey(x)?.let { add(it) }
                }
            }
        }

        fun fromJson(jsonKey: JSONObject, key: String) = valueOfKey(JsonHelper.parseString(jsonKey, key))

        /**
         * Requires an exact, case-sensitive name match: "Token" gives Token, while "token" or "1"
         * gives null.
         */
        fun valueOfKey (value: String) = values().firstOrNull { it.name == value }
    }
}
