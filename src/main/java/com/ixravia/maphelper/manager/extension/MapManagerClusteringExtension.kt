/*
 * Lets a MapManager hold one ClusterManager; clearAllClusters does nothing until setClusterManager
 * has stored one.
 */
package com.ixravia.maphelper.manager.extension

import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.ixravia.maphelper.manager.MapManager

fun <T : ClusterItem> MapManager.setClusterManager(clusterManager: ClusterManager<T>) {
    this.clusterManager = clusterManager
}

fun MapManager.clearAllClusters() {
    clusterManager?.clearItems()
}
