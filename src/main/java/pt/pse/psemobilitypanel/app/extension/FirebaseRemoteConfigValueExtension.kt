package pt.pse.psemobilitypanel.app.extension

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum

/**
 * Returns an enum describing the source of the remote config value.
 *
 * @return The enum value representing the value source.
 */
val FirebaseRemoteConfigValue.remoteConfigSourceTypeEnum: RemoteConfigSourceTypeEnum
    get() = RemoteConfigSourceTypeEnum.fromInt(this.source)
