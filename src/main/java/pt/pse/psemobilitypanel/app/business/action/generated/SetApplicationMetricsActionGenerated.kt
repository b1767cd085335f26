/*
 * Abstract ActionBase subtype holding a mutable ApplicationMetricsModel reference. It is set from
 * the constructor and can be replaced later through applicationMetrics.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

abstract class SetApplicationMetricsActionGenerated(applicationMetrics: ApplicationMetricsModel) :
    ActionBase() {

    var applicationMetrics: ApplicationMetricsModel = applicationMetrics

}
