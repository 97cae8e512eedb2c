/*
 * Creates the app's folder, named by the pref_appname string, at the root of external storage;
 * mkdirs simply returns false if it already exists.
 */
package com.ralnelin.facebook.whatsapp.instagram.mediadownloader.utils

import android.content.Context
import android.os.Environment
import com.ralnelin.facebook.whatsapp.instagram.mediadownloader.R
import java.io.File

object AppInitializer {

    fun initialize(context: Context) {
        File(Environment.getExternalStorageDirectory(), context.getString(R.string.pref_appname)).mkdirs()
    }
}
