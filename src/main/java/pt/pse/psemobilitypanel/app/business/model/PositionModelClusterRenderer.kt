/*
 * Builds map markers for position items. Each single item gets an icon made from one shared text
 * view that shows the item's index. The view is tinted with the theme's tertiary color when the
 * index is zero or below, and with the secondary color otherwise. Groups are drawn as clusters
 * only above 20 items, and every cluster uses the secondary color. Once a marker is placed, its
 * item is stored in the marker's tag. The shared view and icon generator are reused for every
 * item, so each render overwrites the previous text, color and content before drawing its bitmap.
 */
package pt.pse.psemobilitypanel.app.business.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textview.MaterialTextView
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.ixravia.appbase.helper.getThemeColor
import pt.pse.psemobilitypanel.app.R

class PositionModelClusterRenderer(
    val context: Context,
    googleMap: GoogleMap,
    clusterManager: ClusterManager<PositionModelClusterItem>
) : DefaultClusterRenderer<PositionModelClusterItem>(context, googleMap, clusterManager) {

    /**
     * Inflated once without a parent, so the layout root's params are not applied. Its state is
     * replaced on every render rather than kept per item.
     */
    private val mapPointIconView =
        LayoutInflater.from(context).inflate(R.layout.map_point_view, null, false) as MaterialTextView
    /**
     * Clearing the background keeps the generator's default bubble out of the icon, so the bitmap
     * shows only the view content.
     */
    private val iconGenerator: IconGenerator = IconGenerator(context).apply {
        setBackground(null)
    }

    /**
     * Resolved on first use from the context theme, then cached for later markers.
     */
    private val secondaryColor by lazy {
        context.getThemeColor(com.google.android.material.R.attr.colorSecondary)
    }
    private val tertiaryColor by lazy {
        context.getThemeColor(com.google.android.material.R.attr.colorTertiary)
    }

    override fun onBeforeClusterItemRendered(
        item: PositionModelClusterItem,
        markerOptions: MarkerOptions
    ) {
        super.onBeforeClusterItemRendered(item, markerOptions)

        // Detach the shared view from its previous parent before reusing it as icon content
        (mapPointIconView.parent as? ViewGroup)?.removeAllViews()

        // An index of 0 or -3 takes the tertiary branch and an index of 5 takes the secondary
        // branch. The two branches differ only in color.
        if (item.index <= 0) {
            mapPointIconView.text = item.index.toString()
            mapPointIconView.setTextColor(tertiaryColor)
            // Only the first non-null compound drawable (left, top, right, bottom) is tinted.
            mapPointIconView.compoundDrawables.find { it != null }?.setTint(tertiaryColor)

            iconGenerator.setContentView(mapPointIconView)
            // makeIcon draws the view's current text and tint into a new bitmap, so later changes
            // to the shared view do not alter this marker.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
        } else {
            mapPointIconView.text = item.index.toString()
            mapPointIconView.setTextColor(secondaryColor)
            mapPointIconView.compoundDrawables.find { it != null }?.setTint(secondaryColor)

            iconGenerator.setContentView(mapPointIconView)
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
        }
    }

    override fun onClusterItemRendered(clusterItem: PositionModelClusterItem, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)
        // Code that holds only the Marker can read the originating item back from its tag.
        marker.tag = clusterItem
    }

    /**
     * Returns the same color for any cluster size.
     */
    public override fun getColor(clusterSize: Int): Int {
        return secondaryColor
    }

    /**
     * Every distinct size is its own bucket, so sizes 21 and 22 are not grouped together.
     */
    override fun getBucket(cluster: Cluster<PositionModelClusterItem>) = cluster.size

    // Only groups of more than 20 items are drawn as a cluster
    override fun shouldRenderAsCluster(cluster: Cluster<PositionModelClusterItem>) =
        cluster.size > 20
}
