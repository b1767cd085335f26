/*
 * Concrete action carrying an ApplicationMetricsModel. The same model object is stored as
 * applicationMetrics, so later changes to it show through the action.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.SetApplicationMetricsActionGenerated
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

class SetApplicationMetricsAction(applicationMetrics: ApplicationMetricsModel) :
    SetApplicationMetricsActionGenerated(applicationMetrics)
