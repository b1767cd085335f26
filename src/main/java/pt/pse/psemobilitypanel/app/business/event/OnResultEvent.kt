/*
 * Pairs an ActionBase with a Boolean result and forwards both unchanged to the generated base
 * class.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.app.business.event.generated.OnResultEventGenerated

class OnResultEvent(action: ActionBase, result: Boolean) : OnResultEventGenerated(action, result)
