/*
 * Builds position samples from an Android Location, JSON or a Parcel, and turns them back into a
 * Location, a map LatLng or a one-line log string. The location getter builds a new Location on
 * each read. The server-update state is held only on this subclass, beside the generated fields.
 */
package pt.pse.psemobilitypanel.api.model

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.ixravia.appbase.helper.DateHelper

import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.enumeration.UpdateServerStateServiceEnum
import pt.pse.psemobilitypanel.api.model.generated.PositionModelGenerated

class PositionModel(): PositionModelGenerated() {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<PositionModel> {
      override fun createFromParcel(parcel: Parcel) = PositionModel(parcel)
      override fun newArray(size: Int) = arrayOfNulls<PositionModel?>(size)
    }

    fun fromJsonObject(jsonObject: JSONObject) = PositionModel().apply { fromJson(jsonObject) }
    fun toJsonObject(model: PositionModel) = model.toJson()
    fun fromJsonArray(array: JSONArray?) = PositionModelGenerated.fromJsonArray(array)
    fun toJsonArray(models: List<PositionModel>) = PositionModelGenerated.toJsonArray(models)
  }

  /**
   * battery defaults to 100 when the caller passes no reading; accuracy is widened from Float to
   * Double, and time, in epoch milliseconds, becomes a Date.
   */
  constructor(location: Location, battery: Int = 100) : this() {
    this.latitude = location.latitude
    this.longitude = location.longitude
    this.altitude = location.altitude
    this.accuracy = location.accuracy.toDouble()
    this.battery = battery
    this.timestamp = Date(location.time)
  }

  constructor(json: JSONObject) : this() {
    fromJson(json)
  }

  constructor(parcel: Parcel) : this() {
    readFromParcel(parcel)
  }

  val prettyPrint: String
    get() {
      // Accuracy is cut to whole metres by toInt, so 12.9 prints as acc:12m.
      return "timestamp:${DateHelper.formatDate(timestamp,"yyyy-MM-dd HH:mm:ss")}|lat:${latitude}|lng:${longitude}|acc:${accuracy.toInt()}m|type:${activityType.name}"
    }

  val location: Location
    get() {
      val location = Location("")
      location.latitude = latitude
      location.longitude = longitude
      location.altitude = altitude
      location.time = timestamp.time
      return location
    }

  val latLng: LatLng get() = LatLng(latitude, longitude)

  /**
   * Starts as NotUpdated, and none of the constructors here set it, so a model read from JSON or a
   * Parcel also begins as NotUpdated.
   */
  var updateServerStateServiceEnum: UpdateServerStateServiceEnum = UpdateServerStateServiceEnum.NotUpdated
}
