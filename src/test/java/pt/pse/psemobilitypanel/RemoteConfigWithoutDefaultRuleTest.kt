/*
 * Serves tracking rules that contain only "walkRule": parsing them must succeed, while looking up
 * the default rule must throw the NullPointerException the test declares.
 */
package pt.pse.psemobilitypanel

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.pse.psemobilitypanel.support.fetchRemoteConfig
import pt.pse.psemobilitypanel.support.connectNetwork
import pt.pse.psemobilitypanel.support.startBackend
import pt.pse.psemobilitypanel.support.waitUntil

/** The server's tracking rules lack the "defaultRule" the code requires. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigWithoutDefaultRuleTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // One rule with a single Walking activity type, so the parsed list must be exactly
            // ["walkRule"].
            startBackend(mapOf("mobility_activity_type_tracking_rules" to
                """[{"friendlyId":"walkRule","ruleId":3,"activityTypes":[{"name":"Walking","minDistanceBetweenLocations":20,"minTimeBetweenLocations":15}],"timeBetweenMotionActivityUpdates":30000,"locationAccuracy":100,"minSpeed":0,"maxSpeed":10}]"""))
        }
    }

    @Test(expected = NullPointerException::class)
    fun theRulesParseButTheDefaultRuleIsMissing() {
        connectNetwork()
        fetchRemoteConfig()
        // Runs before the expected throw; a failed assert raises AssertionError, not
        // NullPointerException, so the test still fails if parsing goes wrong.
        assertEquals(listOf("walkRule"), Constants.RemoteConfig.getTrackingRules().map { it.friendlyId })

        // Only this lookup is meant to throw.
        Constants.RemoteConfig.getDefaultTrackingRuleModel()
    }
}
