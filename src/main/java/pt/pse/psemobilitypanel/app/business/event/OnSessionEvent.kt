/*
 * Pairs an ActionBase with a nullable SessionModel and forwards both to its generated base class,
 * adding no members of its own.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.event.generated.OnSessionEventGenerated

class OnSessionEvent(action: ActionBase, session: SessionModel?) : OnSessionEventGenerated(action, session)
