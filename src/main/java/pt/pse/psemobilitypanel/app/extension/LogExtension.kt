package pt.pse.psemobilitypanel.app.extension

import io.shipbook.shipbooksdk.Log
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.app.business.repository.CacheRepository

/** Conditionally logs a debug message for a debug user */
fun debugUserTraceLog(log: String) {
    // Logs only when a session exists and its user is in the remote-config tester list. No session
    // means no log.
    if (CacheRepository.instance.session?.isDebugUser(Constants.RemoteConfig.getTestersUsernameList().toMutableList()) == true) {
        Log.d("DEBUG-TRACE", log)
    }
}
