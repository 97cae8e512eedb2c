// Stand-in for Firebase's app registry (the Firebase SDK is not served): it only records the default app.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    internal var initialized = false

    /**
     * Returns nothing; the real one returns the FirebaseApp.
     */
    fun initializeApp(context: Context) {
        initialized = true
    }
}
