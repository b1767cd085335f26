/*
 * Abstract ActionBase subtype holding a mutable fcmToken string set at construction.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class UpdateFirebaseTokenActionGenerated(fcmToken: String) : ActionBase() {

    var fcmToken: String = fcmToken

}
