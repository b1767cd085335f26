package pt.pse.psemobilitypanel.app.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Launches the block in the scope only when the mutex is free, and holds the mutex while it runs,
 * so a call made while the block is still running is dropped. Returns null when dropped.
 */
fun exclusiveLaunch(scope: CoroutineScope, mutex: Mutex, block: suspend () -> Unit): Job? {
    if (!mutex.tryLock()) return null

    return scope.launch {
        try {
            block()
        } finally {
            mutex.unlock()
        }
    }
}
