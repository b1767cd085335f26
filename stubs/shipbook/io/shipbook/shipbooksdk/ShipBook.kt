// Stand-in for the ShipBook remote-logging SDK (io.shipbook.shipbooksdk), which no registry
// reachable here serves: it keeps the user it is given and writes to android.util.Log.
package io.shipbook.shipbooksdk

import android.app.Application

object ShipBook {

    var appId: String? = null
        private set
    var userId: String? = null
        private set
    val wrapperClasses = mutableListOf<String>()

    fun start(application: Application, appId: String, appKey: String) {
        this.appId = appId
        android.util.Log.i("ShipBook", "started for ${application.packageName}")
    }

    fun addWrapperClass(name: String) {
        wrapperClasses.add(name)
    }

    fun registerUser(userId: String, userName: String? = null, fullName: String? = null, email: String? = null,
                     phoneNumber: String? = null, additionalInfo: Map<String, String>? = null) {
        this.userId = userId
    }

    fun logout() {
        userId = null
    }
}
