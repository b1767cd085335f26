/*
 * Instantiable form of GetApplicationMetricsActionGenerated, adding no members or constructor
 * arguments.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.GetApplicationMetricsActionGenerated

class GetApplicationMetricsAction : GetApplicationMetricsActionGenerated()
