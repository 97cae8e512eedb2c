/*
 * Shows the app's downloaded .mp4 and .gif files in a three-column grid under a banner ad. If
 * storage permission is already held, onCreate lists the files at once. Otherwise it asks for
 * permission, and onRequestPermissionsResult lists them after a grant. populateFileList builds one
 * ArrayList that the adapter and the click listener share. Removing an entry from that list and
 * then notifying the adapter keeps the grid in step. Tapping an item opens a dialog to open, share
 * or delete that file.
 */
package com.ralnelin.facebook.whatsapp.instagram.mediadownloader.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.files.list.ItemClickListener
import app.media.files.list.adapter.FileAdapter
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.ralnelin.facebook.whatsapp.instagram.mediadownloader.R
import com.ralnelin.facebook.whatsapp.instagram.mediadownloader.utils.AppIntents
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import java.io.File

class DownloadsActivity : AppCompatActivity() {

    /**
     * Stays null until populateFileList runs. The click listener reaches it through the activity
     * to report removals.
     */
    private var adapter: FileAdapter? = null


    /**
     * Holds the same list instance the adapter displays, so a clicked position indexes the file
     * shown at that spot.
     */
    private class FileItemClickListener(private val activity: DownloadsActivity, private val files: ArrayList<File>) : ItemClickListener {
        override fun onItemClick(position: Int) {

            val dialog = MaterialDialog(activity)
            // Index 0 opens, 1 shares and 2 deletes the tapped file, following the order of the
            // choose_item array. Any other index does nothing.
            dialog.listItems(R.array.choose_item) { _, index, _ ->
                when (index) {
                    0 -> {
                        val downloadLocation = files[position].absolutePath
                        val intent = AppIntents.createOpenIntent(activity, downloadLocation, "video/*")
                        activity.startActivity(intent)
                    }
                    1 -> {
                        val mediaFile = this.files[position]

                        // Builds a content URI under the package name plus ".provider" rather than
                        // exposing a raw file path. That authority has to match a FileProvider
                        // declared for the app, or getUriForFile throws.
                        val fileUri = FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".provider", mediaFile)
                        val builder = ShareCompat.IntentBuilder.from(activity)
                        builder.setStream(fileUri)
                        val share = builder.intent
                        share.action = Intent.ACTION_SEND
                        share.setDataAndType(fileUri, "video/*")
                        // Lets the app chosen in the chooser read the content URI, which it could
                        // not open otherwise.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity.startActivity(Intent.createChooser(share, activity.resources.getText(R.string.send_to)))
                    }
                    2 -> {
                        // If the delete returns false or throws, the handler returns early,
                        // leaving both the list and the grid unchanged.
                        try {
                            if (!this.files[position].delete()) return@listItems
                        } catch (e: Exception) {
                            return@listItems
                        }

                        // The entry leaves the shared list only after the file is gone. The
                        // adapter then learns the exact position so it can animate that single
                        // removal.
                        files.removeAt(position)
                        activity.adapter?.notifyItemRemoved(position)
                    }
                }
            }
            dialog.show()
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)

        // Bind Toolbar and set it as the Activity's app bar
        setSupportActionBar(findViewById<Toolbar>(R.id.downloadsToolbar))

        // Configure our Activity's app bar
        supportActionBar?.apply {
            title = "Downloaded videos"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }


        val adView = AdView(this, getString(R.string.bannerFacebookID), AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView.loadAd()
        // Before API 23, storage permission is granted at install time, so the files can be listed
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // We have permission do the work here
                populateFileList()
            } else {
                // Request code 112 is the value matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 112)
            }
        } else {
            // Android M Permission granted by default!
            populateFileList()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            112 -> {
                // grantResults can be empty when the request is interrupted, so its size is
                // checked before reading index 0.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateFileList()
                } else Toast.makeText(this, "Please enable Storage permission in order to view the downloaded videos", Toast.LENGTH_LONG).show()
                return
            }
        }
    }

    private fun populateFileList() {
        findViewById<RecyclerView>(R.id.fileRecyclerView).setHasFixedSize(true)
        // Three columns: for example, seven files fill two full rows and one item on a third row.
        findViewById<RecyclerView>(R.id.fileRecyclerView).layoutManager = GridLayoutManager(this, 3)
        val directoryName = resources.getString(R.string.pref_appname)
        // The path is the external storage root, then a folder named by pref_appname, then a
        // trailing separator.
        val root = Environment.getExternalStorageDirectory().toString() + File.separator + directoryName + File.separator
        val files = findMediaFiles(File(root))
        adapter = FileAdapter(this, files, FileItemClickListener(this, files))
        findViewById<RecyclerView>(R.id.fileRecyclerView).adapter = adapter

        // Shows the empty-state layout only when no matching files were found.
        if (files.size > 0) findViewById<LinearLayout>(R.id.emptyStateDownloads).visibility = View.GONE
        else findViewById<LinearLayout>(R.id.emptyStateDownloads).visibility = View.VISIBLE

    }

    fun findMediaFiles(parentDir: File): ArrayList<File> {
        val inFiles = ArrayList<File>()
        // listFiles returns null when the directory is missing or unreadable, and in that case the
        // method returns an empty list. Only the top level is scanned, not subfolders.
        val files = parentDir.listFiles()
        if (files != null) {
            for (file in files) {
                // The match is case-sensitive, so a file named "clip.MP4" is not listed.
                if (file.name.endsWith(".mp4") || file.name.endsWith(".gif")) {
                    // Skips any file already present in the list, so no entry appears twice.
                    if (!inFiles.contains(file)) inFiles.add(file)
                }
            }
        }
        return inFiles
    }
}
