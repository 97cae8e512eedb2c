/*
 * Robolectric tests drive DownloadsActivity against real files in the app folder on shadow
 * external storage. start seeds the files, grants or withholds the storage permission and builds
 * the activity. choose taps a cell, lets the main looper run so the dialog appears, taps one of
 * its items and returns whatever activity was started. The tests show the dialog order: item 0
 * opens, 1 shares and 2 deletes.
 */
package com.ralnelin.facebook.whatsapp.instagram.mediadownloader

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.facebook.ads.AdView
import com.ralnelin.facebook.whatsapp.instagram.mediadownloader.activities.DownloadsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same folder that AppInitializer creates, since both join pref_appname to the storage
     * root.
     */
    private val dir = File(Environment.getExternalStorageDirectory(), app.getString(R.string.pref_appname))

    private fun start(vararg names: String, granted: Boolean = true): DownloadsActivity {
        // FileProvider keeps its roots in a static map, which would outlive the last test's storage folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Names may hold subpaths, so mkdirs makes "sub" for "sub/e.mp4", and turns "a.mp4" into a
        // folder for "a.mp4/x".
        names.forEach { File(dir, it).apply { parentFile!!.mkdirs(); createNewFile() } }
        if (granted) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // setup takes the activity through create to resume and makes it visible, so the list is
        // laid out and view holders exist.
        return Robolectric.buildActivity(DownloadsActivity::class.java).setup().get()
    }

    private fun DownloadsActivity.list() = findViewById<RecyclerView>(R.id.fileRecyclerView)
    /**
     * The !! fails the test when no holder is laid out at that position; the item view is the
     * TextView that FileAdapter builds.
     */
    private fun DownloadsActivity.cell(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView as TextView

    private fun DownloadsActivity.choose(cell: Int, item: Int): Intent? {
        cell(cell).performClick()
        // Runs work posted by the click before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue and gives null when nothing
        // was started, which is how the delete tests see that no activity started.
        return shadowOf(this).nextStartedActivity
    }

    private fun assertGrantsVideo(intent: Intent, uri: Uri?, name: String) {
        assertEquals(Uri.parse("content://${app.packageName}.provider/external/${dir.name}/$name"), uri)
        assertEquals("video/*", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun appStartsAndCreatesDownloadsFolder() {
        // No test file has been made here, so the folder must come from app start alone.
        assertTrue(app is MediaApp && dir.isDirectory)
    }

    @Test
    fun listsDirectMp4AndGifFilesInThreeColumns() {
        // The list must leave out c.txt, D.MP4 (wrong-case extension) and sub/e.mp4 (not a direct
        // child). Names are sorted because the test does not fix their order.
        val activity = start("a.mp4", "b.gif", "c.txt", "D.MP4", "sub/e.mp4")
        assertEquals(listOf("a.mp4", "b.gif"), (0 until activity.list().adapter!!.itemCount).map { activity.cell(it).text.toString() }.sorted())
        assertEquals(3, (activity.list().layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyStateDownloads).visibility)
        assertEquals("Downloaded videos", activity.supportActionBar!!.title)
        assertTrue(activity.findViewById<LinearLayout>(R.id.banner_container).getChildAt(0) is AdView)
    }

    @Test
    fun emptyFolderShowsEmptyState() {
        val activity = start("c.txt")
        assertEquals(0, activity.list().adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyStateDownloads).visibility)
    }

    @Test
    fun listsOnlyOnceStoragePermissionIsGranted() {
        val activity = start("a.mp4", granted = false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(112, request.requestCode)
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions.single())
        assertEquals(null, activity.list().adapter)
        val permissions = arrayOf(WRITE_EXTERNAL_STORAGE)
        // A denied result and an empty result (a cancelled request) must each show the toast,
        // which makes two.
        for (denied in listOf(intArrayOf(PERMISSION_DENIED), intArrayOf())) activity.onRequestPermissionsResult(112, permissions, denied)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Please enable Storage permission in order to view the downloaded videos", ShadowToast.getTextOfLatestToast())
        // The app-level grant is never set in this test, so the list has to appear from this
        // granted result alone.
        activity.onRequestPermissionsResult(112, permissions, intArrayOf(PERMISSION_GRANTED))
        assertEquals(1, activity.list().adapter!!.itemCount)
    }

    @Test
    fun openViewsTappedFile() {
        val intent = start("a.mp4").choose(0, 0)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertGrantsVideo(intent, intent.data, "a.mp4")
    }

    @Test
    fun shareSendsTappedFileThroughChooser() {
        val activity = start("a.mp4")
        val chooser = activity.choose(0, 1)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(activity.getText(R.string.send_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertGrantsVideo(share, share.getParcelableExtra(Intent.EXTRA_STREAM), "a.mp4")
    }

    @Test
    fun deleteRemovesFileAndCellAndKeepsPositionsRight() {
        val activity = start("a.mp4", "b.mp4")
        // The names are read before deleting because their order on screen is not fixed.
        val (first, second) = listOf(0, 1).map { activity.cell(it).text.toString() }
        assertEquals(null, activity.choose(0, 2))
        assertTrue(!File(dir, first).exists())
        assertEquals(1, activity.list().adapter!!.itemCount)
        // The remaining file moved to position 0, so tapping that cell must open it; this checks
        // that the position is read at tap time.
        activity.choose(0, 0)!!.let { assertGrantsVideo(it, it.data, second) }
    }

    @Test
    fun deleteKeepsCellOfFileThatStaysOnDisk() {
        // a.mp4 is a folder that holds x, and deleting a non-empty folder fails, so its cell must
        // stay.
        val activity = start("a.mp4/x")
        activity.choose(0, 2)
        assertTrue(File(dir, "a.mp4").exists())
        assertEquals(1, activity.list().adapter!!.itemCount)
    }

    @Test
    fun upFinishesScreen() {
        val activity = start()
        assertTrue(activity.onSupportNavigateUp() && activity.isFinishing)
    }
}
