/*
 * Pairs an ActionBase with one ApplicationMetricsModel and forwards both unchanged to its
 * generated base class, adding no members of its own.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.app.business.event.generated.OnApplicationMetricsEventGenerated
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

class OnApplicationMetricsEvent(action: ActionBase, applicationMetrics: ApplicationMetricsModel) : OnApplicationMetricsEventGenerated(action, applicationMetrics)
