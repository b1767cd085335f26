/*
 * Pairs an ActionBase with one ApplicationStatusModel and forwards both unchanged to its generated
 * base class, adding no members of its own.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.app.business.event.generated.OnApplicationStatusEventGenerated
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel

class OnApplicationStatusEvent(action: ActionBase, applicationStatus: ApplicationStatusModel) : OnApplicationStatusEventGenerated(action, applicationStatus)
