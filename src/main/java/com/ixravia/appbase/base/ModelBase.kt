package com.ixravia.appbase.base

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of every model: JSON mapping, and a Parcel form that carries the model's JSON text.
 */
abstract class ModelBase : Parcelable {

    @Throws(JSONException::class)
    abstract fun fromJson(json: JSONObject)

    @Throws(JSONException::class)
    abstract fun toJson(): JSONObject

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toJson().toString())
    }

    open fun readFromParcel(source: Parcel) {
        source.readString()?.let { fromJson(JSONObject(it)) }
    }

    override fun toString(): String = toJson().toString()
}
