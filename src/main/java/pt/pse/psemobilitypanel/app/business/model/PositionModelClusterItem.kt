/*
 * Adapts a position to a map cluster item, placing it at the position's location and showing its
 * index as both title and snippet, with a fixed z-index of zero.
 */
package pt.pse.psemobilitypanel.app.business.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.ixravia.maphelper.extension.toLatLng

import pt.pse.psemobilitypanel.api.model.PositionModel

class PositionModelClusterItem(val positionModel: PositionModel, val index: Int) : ClusterItem {
    override fun getPosition(): LatLng {
        return positionModel.location.toLatLng()
    }

    override fun getTitle(): String {
        return index.toString()
    }

    override fun getSnippet(): String {
        return index.toString()
    }

    override fun getZIndex(): Float {
        return 0.0f
    }
}
