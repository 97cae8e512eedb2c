/*
 * Builds a view intent for a file path, giving a content URI from the provider whose authority is
 * the package name plus ".provider", and lets the receiving app read it.
 */
package com.ralnelin.facebook.whatsapp.instagram.mediadownloader.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object AppIntents {

    fun createOpenIntent(context: Context, path: String, type: String): Intent {
        // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
        // configured roots.
        val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(path))
        return Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
