/*
 * Fills a Google Maps marker's info window from the PositionModelClusterItem stored in the
 * marker's tag. One view is inflated in the constructor and reused. Each getInfoWindow call
 * refills its timestamp, battery and activity type text views and returns that same view.
 */
package pt.pse.psemobilitypanel.app.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.ixravia.appbase.helper.DateHelper

import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.model.PositionModelClusterItem

class PositionModelInfoWindowAdapter(val activity: AppCompatActivity) : GoogleMap.InfoWindowAdapter {
    private val contentsView: View

    init {
        contentsView = activity.layoutInflater.inflate(R.layout.info_adapter_contents, null)
    }

    override fun getInfoWindow(marker: Marker): View? {
        val timestamp = contentsView.findViewById<TextView>(R.id.textView_value_timestamp)
        val battery = contentsView.findViewById<TextView>(R.id.textView_value_battery)
        val activityType = contentsView.findViewById<TextView>(R.id.textView_value_activityType)

        // A marker whose tag is not a PositionModelClusterItem gets the view as it is, still
        // showing the previous marker's values.
        val clusterItem: PositionModelClusterItem = marker.tag as? PositionModelClusterItem ?: return contentsView
        val position: PositionModel = clusterItem.positionModel

        timestamp.text = DateHelper.formatDate(position.timestamp)
        // A null battery level shows as "0%".
        battery.text = "${position.battery ?: 0}%"
        activityType.text = position.activityType.name

        return contentsView
    }

    /**
     * The Maps API uses this only when getInfoWindow returns null, and getInfoWindow here never
     * returns null.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
