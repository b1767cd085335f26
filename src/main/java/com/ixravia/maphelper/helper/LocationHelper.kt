/*
 * Keeps one shared wrapper around the fused location client and the system LocationManager, plus a
 * cached last location. setup(context) must run before lastLocation, addRequestLocationUpdates,
 * removeLocationUpdates or flushLocations, because each of them throws IllegalStateException while
 * the client is still null. setup also starts an asynchronous last-location request and stores the
 * result only if the task succeeds. So getLastKnowLocation can return null right after setup,
 * until that task finishes or setLastKnowLocation is called.
 */
package com.ixravia.maphelper.helper

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener

class LocationHelper private constructor() {

    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var locationManager: LocationManager? = null
    private var lastKnowLocation : Location? = null

    companion object {
        /**
         * Volatile makes the write in the double-checked lock below visible to other threads, so
         * they can safely skip the synchronized block.
         */
        @Volatile
        private var mInstance: LocationHelper? = null

        fun getInstance() = instance

        /**
         * The getter is renamed for the JVM because its default name, getInstance, would clash
         * with the getInstance() function above.
         */
        @get:JvmName("instance") val instance: LocationHelper
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        // The second null check inside the lock stops two threads that both passed
                        // the first check from each creating an instance.
                        if (mInstance == null) {
                            mInstance = LocationHelper()
                        }
                    }
                }
                return mInstance as LocationHelper
            }
    }

    fun setup(context: Context) {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // This runs asynchronously, and lastKnowLocation keeps its previous value until the task
        // completes successfully.
        lastLocation(OnCompleteListener { task ->
            if (task.isSuccessful) {
                lastKnowLocation = task.result
            }
        })
    }

    fun getFusedLocationProviderClient(): FusedLocationProviderClient? {
        return fusedLocationProviderClient
    }

    fun getLocationManager(): LocationManager? {
        return locationManager
    }

    fun getLastKnowLocation() : Location? {
        return lastKnowLocation
    }

    fun setLastKnowLocation(lastKnowLocation: Location?) {
        this.lastKnowLocation = lastKnowLocation
    }

    fun lastLocation(onCompleteListener: OnCompleteListener<Location>) {
        val client = fusedLocationProviderClient
            ?: throw IllegalStateException("fusedLocationProviderClient is null. LocationHelper.instance.setup(context: Context) should be called first")
        client.lastLocation?.addOnCompleteListener(onCompleteListener)
    }

    fun addRequestLocationUpdates(locationRequest: LocationRequest, locationListener: LocationListener, looper: Looper?) {
        val client = fusedLocationProviderClient
            ?: throw IllegalStateException("fusedLocationProviderClient is null. LocationHelper.instance.setup(context: Context) should be called first")
        client.requestLocationUpdates(locationRequest, locationListener, looper)
    }

    /**
     * To stop updates, pass the same listener instance that was given to
     * addRequestLocationUpdates.
     */
    fun removeLocationUpdates(locationListener: LocationListener) {
        val client = fusedLocationProviderClient
            ?: throw IllegalStateException("fusedLocationProviderClient is null. LocationHelper.instance.setup(context: Context) should be called first")
        client.removeLocationUpdates(locationListener)
    }

    fun flushLocations(onCompleteListener: OnCompleteListener<Void>) {
        val client = fusedLocationProviderClient
            ?: throw IllegalStateException("fusedLocationProviderClient is null. LocationHelper.instance.setup(context: Context) should be called first")
        client.flushLocations()?.addOnCompleteListener(onCompleteListener)
    }
}
