/*
 * Forwards an ActionBase and a nullable list of PositionModel to its generated base class, so it
 * accepts null as well as an empty list.
 */
package pt.pse.psemobilitypanel.app.business.event

import com.ixravia.appbase.base.ActionBase

import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.business.event.generated.OnPositionsEventGenerated

class OnPositionsEvent(action: ActionBase, positions: List<PositionModel>?) : OnPositionsEventGenerated(action, positions)
