package pt.pse.psemobilitypanel.support

import org.junit.BeforeClass
import standin.backend.BackendStandIn

/** Test classes whose app talks to the backend stand-in with its own data. */
abstract class BackendTest : HostTest() {

    companion object {
        lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            backend = startBackend()
        }
    }
}
