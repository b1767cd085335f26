/*
 * Abstract ActionBase subtype holding one mutable email string, set from the constructor.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class RequestAuthenticationLinkActionGenerated(email: String) :
    ActionBase() {

    var email: String = email

}
