// Stand-in for the ShipBook remote-logging SDK (io.shipbook.shipbooksdk): its Log writes to
// android.util.Log.
package io.shipbook.shipbooksdk

object Log {

    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        android.util.Log.d(tag, msg, throwable)
    }
}
