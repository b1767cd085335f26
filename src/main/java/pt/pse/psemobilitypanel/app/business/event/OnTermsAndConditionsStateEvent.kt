/*
 * Pairs an ActionBase with a Boolean accepted flag and forwards both unchanged to the generated
 * base class.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.app.business.event.generated.OnTermsAndConditionsStateEventGenerated

class OnTermsAndConditionsStateEvent(action: ActionBase, accepted: Boolean) : OnTermsAndConditionsStateEventGenerated(action, accepted)
