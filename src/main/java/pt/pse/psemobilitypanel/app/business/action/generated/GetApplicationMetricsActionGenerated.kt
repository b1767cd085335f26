/*
 * Abstract, payload-free ActionBase subtype that GetApplicationMetricsAction extends.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class GetApplicationMetricsActionGenerated : ActionBase()
