/*
 * Abstract event that holds a mutable terms-and-conditions accepted flag and passes its action to
 * EventBase.
 */
package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

abstract class OnTermsAndConditionsStateEventGenerated(
    action:ActionBase,
    var accepted : Boolean
) : EventBase(action)
