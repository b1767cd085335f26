/*
 * Pairs an ActionBase with a list of ApplicationStatusTypeAppEnum values and forwards both
 * unchanged to its generated base class, adding no members of its own.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.business.event.generated.OnApplicationStatusChangedEventGenerated

class OnApplicationStatusChangedEvent(action: ActionBase, applicationStatusTypeList: List<ApplicationStatusTypeAppEnum>) : OnApplicationStatusChangedEventGenerated(action, applicationStatusTypeList)
