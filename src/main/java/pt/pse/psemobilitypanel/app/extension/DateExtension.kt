package pt.pse.psemobilitypanel.app.extension

import com.instacart.library.truetime.TrueTime
import java.util.Date

/**
 * Provides the current date based on the network time initialized by TrueTime,
 * or the system time if TrueTime is not available.
 */
val currentNetworkDate: Date
    get() = if (TrueTime.isInitialized()) {
        // TrueTime is used only after it has synced at least once.
        TrueTime.now()
    } else {
        // Falls back to the device clock, which the user can change.
        Date()
    }
