/*
 * Starts one backend for the class that serves four remote-config keys as strings, fetches and
 * activates, then checks every getter's typed value. Overridden keys must come back parsed as int,
 * double, boolean or string list; the remaining values come from the backend's other keys or the
 * defaults. The second test checks that reads shortly after a fetch send no further remote-config
 * requests.
 */
package pt.pse.psemobilitypanel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigFetchStatusEnum
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.support.HostTest
import pt.pse.psemobilitypanel.support.fetchRemoteConfig
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.startBackend
import pt.pse.psemobilitypanel.support.waitUntil
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest : HostTest() {

    companion object {
        lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeClass
        fun backend() {
            // Values are raw strings, such as "75.5" and a JSON array, so the asserts below also
            // check their parsing into double and list.
            backend = startBackend(mapOf(
                "mobility_min_positions_sync" to "50",
                "mobility_min_location_accuracy" to "75.5",
                "mobility_is_motion_activity_tracking_enabled" to "true",
                "mobility_store_review_username_list" to "[\"review\"]",
            ))
        }
    }

    @Test
    fun fetchAndActivateReplacesTheDefaultsWithTheServersTypedValues() {
        connectNetwork()
        fetchRemoteConfig()

        // Source type and fetch status are checked first; if activation failed, the getters would
        // fall back to defaults and mislead the later asserts.
        assertEquals(RemoteConfigSourceTypeEnum.SOURCE_REMOTE, FirebaseRemoteConfigHelper.getRemoteConfigSourceType())
        assertEquals(RemoteConfigFetchStatusEnum.LAST_FETCH_STATUS_SUCCESS, FirebaseRemoteConfigHelper.getLastFetchStatus())
        with(Constants.RemoteConfig) {
            assertEquals(0, getMinAppVersion())
            assertEquals(2, getLocationsSampleSize())
            assertEquals(5, getMotionActivitySampleSize())
            assertEquals(75.5, getMinLocationAccuracy(), 0.0)
            assertEquals(86400.0, getKeepAliveSpanTime(), 0.0)
            assertEquals(86400.0, getMaxTimeWithoutSendingPositions(), 0.0)
            assertEquals(50, getMinPositionsAllowedToSync())
            assertEquals(60, getServerReplyTimeout())
            assertEquals(true, isMotionActivityEnabled())
            assertEquals(listOf("review"), getStoreReviewUsernameList().toList())
            assertEquals(listOf("tester"), getTestersUsernameList().toList())
            assertEquals("defaultRule", getDefaultTrackingRuleModel().friendlyId)
            // single() fails unless exactly one rule is returned; that rule must list eight
            // activity types.
            assertEquals(8, getTrackingRules().single().trackingRuleActivityTypeList.size)
            assertEquals("defaultRule", getDefaultActiveTrackingRuleModel().activeRuleFriendlyId)
            // Renaming to "walkingRule" gives a known input: prettifiedFriendlyId must upper-case
            // the first letter, giving "WalkingRule".
            val walking = getDefaultTrackingRuleModel().apply { friendlyId = "walkingRule" }
            assertEquals("WalkingRule", ActiveTrackingRuleModel(ActivityTypeServiceEnum.Walking, walking).prettifiedFriendlyId)
        }
    }

    @Test
    fun readingValuesWithinTwoHoursOfAFetchFetchesNothingMore() {
        connectNetwork()
        fetchRemoteConfig()
        // Baseline count of remote-config requests after the first fetch.
        val fetches = backend.requests().count { it.endsWith("remoteConfig") }

        // Three reads in quick succession; each must use the activated values rather than start a
        // fetch.
        repeat(3) { Constants.RemoteConfig.getMinPositionsAllowedToSync() }
        Thread.sleep(300)
        // The sleep and the always-true wait leave time for any fetch those reads might start
        // before counting again.
        waitUntil { true }

        assertEquals(fetches, backend.requests().count { it.endsWith("remoteConfig") })
        // Guards against a zero baseline, for which an unchanged count would prove nothing.
        assertTrue(fetches >= 1)
    }
}
