package pt.pse.psemobilitypanel.app.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Launches the block in the scope to run once the mutex is free, holding it while the block runs,
 * so blocks launched with the same mutex never run at the same time.
 */
fun exclusiveLaunch(scope: CoroutineScope, mutex: Mutex, block: suspend () -> Unit): Job =
    scope.launch {
        mutex.withLock {
            block()
        }
    }
