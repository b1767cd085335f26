/*
 * Bus action that carries a username and a password, both of which can be reassigned.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class BasicAuthenticationActionGenerated(username: String, password: String) :
    ActionBase() {

    var username: String = username

    var password: String = password
}
