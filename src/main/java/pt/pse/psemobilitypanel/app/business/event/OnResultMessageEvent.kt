/*
 * Pairs an ActionBase with a nullable String message and forwards both unchanged to the generated
 * base class.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.app.business.event.generated.OnResultMessageEventGenerated

class OnResultMessageEvent(action: ActionBase, message: String?) : OnResultMessageEventGenerated(action, message)
