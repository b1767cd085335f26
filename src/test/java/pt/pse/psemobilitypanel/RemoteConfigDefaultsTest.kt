/*
 * Points the API at a local port where nothing listens, so the remote-config fetch fails, then
 * checks that the failure is reported, the source stays default and the getters return the bundled
 * defaults.
 */
package pt.pse.psemobilitypanel

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigFetchStatusEnum
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.waitUntil
import java.net.ServerSocket

/** No remote-config server answers: the values stay the defaults of R.xml.remote_config_defaults. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigDefaultsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun unreachableBackend() {
            // ServerSocket(0) takes a free port and use closes it at once, so connections there
            // are refused; this runs in @BeforeClass, before any test starts a fetch.
            System.setProperty(BuildConfig.API_URL_PROPERTY, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        }
    }

    @Test
    fun aFailedFetchReportsFailureAndKeepsTheDefaults() {
        connectNetwork()
        FirebaseRemoteConfigHelper.fetchRemoteConfig()
        // The fetch is asynchronous, so the test waits for the failure status itself rather than a
        // fixed time.
        waitUntil { FirebaseRemoteConfigHelper.getLastFetchStatus() == RemoteConfigFetchStatusEnum.LAST_FETCH_STATUS_FAILURE }

        assertEquals(RemoteConfigSourceTypeEnum.SOURCE_DEFAULT, FirebaseRemoteConfigHelper.getRemoteConfigSourceType())
        assertEquals(200, Constants.RemoteConfig.getMinPositionsAllowedToSync())
        assertEquals(150.0, Constants.RemoteConfig.getMinLocationAccuracy(), 0.0)
        assertEquals(emptyList<String>(), Constants.RemoteConfig.getTestersUsernameList().toList())
        assertEquals("defaultRule", Constants.RemoteConfig.getDefaultTrackingRuleModel().friendlyId)
    }
}
