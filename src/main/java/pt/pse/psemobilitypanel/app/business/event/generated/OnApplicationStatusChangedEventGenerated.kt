package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum

/**
 * List of application status types.
 */
abstract class OnApplicationStatusChangedEventGenerated(
    action:ActionBase,
    var applicationStatusTypeList : List<ApplicationStatusTypeAppEnum> = ArrayList()
) : EventBase(action)
