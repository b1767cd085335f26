// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). The real SDK fetches
// only from Google's fixed host, which cannot be reached here; this one keeps the defaults from
// setDefaultsAsync and fetches the remote values from the backend stand-in named by the system
// property psemobilitypanel.api.url (GET <url>rest/v2/remoteConfig -> {"entries":{key:value}}).
package com.google.firebase.remoteconfig

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
