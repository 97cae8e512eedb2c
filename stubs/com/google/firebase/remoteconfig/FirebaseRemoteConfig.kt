// Stand-in for the Firebase Remote Config service (not served): it reaches no server, so a fetch
// succeeds with nothing new and the defaults stay in use.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor() {
    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {}

    /**
     * Ignores the XML resource that the real service loads as defaults.
     */
    fun setDefaults(resourceId: Int) {}

    fun fetch(cacheExpirationSeconds: Long): Task<Void> = Tasks.forResult(null)

    fun activateFetched() = false

    companion object {
        private val instance = FirebaseRemoteConfig()

        fun getInstance(): FirebaseRemoteConfig {
            check(FirebaseApp.initialized) { "Default FirebaseApp is not initialized" }
            return instance
        }
    }
}

class FirebaseRemoteConfigSettings {
    class Builder {
        fun setDeveloperModeEnabled(enabled: Boolean) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
