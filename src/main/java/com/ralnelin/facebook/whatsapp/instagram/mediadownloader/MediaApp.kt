/*
 * Sets up process-wide services when the app starts: a local initializer, the Audience Network ad
 * SDK with registered test devices, Fabric crash and analytics reporting, then Firebase and Remote
 * Config. Remote Config gets bundled defaults and a cached fetch. The nested listener makes the
 * fetched values active only after the fetch succeeds.
 */
package com.ralnelin.facebook.whatsapp.instagram.mediadownloader

import android.app.Application
import android.content.Context
import com.ralnelin.facebook.whatsapp.instagram.mediadownloader.utils.AppInitializer
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.fabric.sdk.android.Fabric

class MediaApp : Application() {

    private fun initRemoteConfig() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val settings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
        firebaseRemoteConfig.setConfigSettings(settings.build())

        // Bundled defaults mean config lookups still return values before any fetch has succeeded.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)

        // Thirty minutes in seconds: 30 * 60 = 1800. A cached config younger than this is reused
        // instead of being fetched again.
        val cacheExpiration = (30 * 60).toLong()
        firebaseRemoteConfig.fetch(cacheExpiration).addOnSuccessListener(ConfigFetchListener(firebaseRemoteConfig))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        AppInitializer.initialize(this)

        AudienceNetworkAds.initialize(this)
        AdSettings.addTestDevice("f0dfcd00-8c6f-4a41-8b74-60ced80fa96d");
        AdSettings.addTestDevice("9f36b004-d7de-4df5-ac9c-222f100a6906");

        // Set up Crashlytics and Answers
        Fabric.with(this, Crashlytics(), Answers())

        FirebaseApp.initializeApp(applicationContext)
        // Runs after FirebaseApp.initializeApp, because FirebaseRemoteConfig.getInstance relies on
        // the default Firebase app already existing.
        initRemoteConfig()
    }

    private class ConfigFetchListener(private val config: FirebaseRemoteConfig) : OnSuccessListener<Void> {

        override fun onSuccess(v: Void?) {
            // Makes the fetched values visible to later reads. Without this call they stay stored
            // but inactive.
            config.activateFetched()
        }
    }
}
