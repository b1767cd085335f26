/*
 * Substitutes a new default ApplicationMetricsModel when the receiver is null.
 */
package pt.pse.psemobilitypanel.app.extension

import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

val ApplicationMetricsModel?.orDefault: ApplicationMetricsModel
    get() = this ?: ApplicationMetricsModel()
