// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). The real SDK fetches
// only from Google's fixed host, which cannot be reached here; this one keeps the defaults from
// setDefaultsAsync and fetches the remote values from the backend stand-in named by the system
// property psemobilitypanel.api.url (GET <url>rest/v2/remoteConfig -> {"entries":{key:value}}).
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = getValue(key)

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
