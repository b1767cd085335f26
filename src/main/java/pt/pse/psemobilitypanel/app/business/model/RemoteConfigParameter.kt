/*
 * Pairs a remote config key with its value type and fallback, and reads the current value by
 * passing itself to the helper.
 */
package pt.pse.psemobilitypanel.app.business.model

import java.lang.reflect.Type
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper

data class RemoteConfigParameter<T>(val key: String, val type: Type, val defaultValue: T){
    fun remoteValue(): T {
        return FirebaseRemoteConfigHelper.getRemoteValue(this)
    }
}
