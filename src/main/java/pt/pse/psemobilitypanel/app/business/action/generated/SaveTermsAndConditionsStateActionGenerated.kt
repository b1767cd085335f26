/*
 * Abstract ActionBase subtype holding one mutable accepted flag taken from the constructor.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class SaveTermsAndConditionsStateActionGenerated(accepted: Boolean) : ActionBase() {

    var accepted: Boolean = accepted

}
