package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

/**
 * Metrics of this application.
 * @see ApplicationMetricsModel
 */
abstract class OnApplicationMetricsEventGenerated(
    action:ActionBase,
    var applicationMetrics : ApplicationMetricsModel
) : EventBase(action)
