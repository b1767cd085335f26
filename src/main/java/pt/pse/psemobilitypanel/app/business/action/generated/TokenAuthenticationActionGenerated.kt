/*
 * Abstract ActionBase subtype holding one mutable token string from the constructor.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class TokenAuthenticationActionGenerated(token: String) :
    ActionBase() {

    var token: String = token

}
