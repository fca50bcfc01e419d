/*
 * Manages stored notifications through the Room DAO taken from NotificationDatabase, offering
 * suspend reads and writes plus LiveData queries for observers. Pruning finds the cutoff seven
 * days before now, reads the image URIs of rows older than that, deletes those image files, and
 * only then deletes the rows.
 */
package com.melrinex.notifiltration.database

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import com.melrinex.notifiltration.utils.NLog
import java.io.File
import java.util.concurrent.TimeUnit

class NotificationRepository(private val context: Context) {

    companion object {
        private const val TAG = "NotificationRepository"
        const val IMAGE_SUBDIR = "notification_images"
    }

    private val notificationDao: NotificationDao
    val shownNotifications: LiveData<List<NotificationEntity>>

    init {
        val database = NotificationDatabase.getDatabase(context)
        notificationDao = database.notificationDao()
        // Fetched once at construction, so every caller shares this same LiveData instance.
        shownNotifications = notificationDao.getRelevantNotifications()
    }

    suspend fun upsert(notification: NotificationEntity) {
        notificationDao.upsertNotification(notification)
    }

    suspend fun delete(notification: NotificationEntity) {
        notificationDao.deleteNotification(notification)
    }

    suspend fun deleteAll() {
        notificationDao.deleteAllNotifications()
    }

    suspend fun pruneOldNotifications() {
        val cutoffTs = getCutoffTimestamp()
        // URIs must be read before the rows are deleted; reversing these steps would lose the
        // paths and leave orphaned image files.
        val imageUrisToDelete = notificationDao.getImageUrisFromOldNotifications(cutoffTs)
        cleanupImageFiles(imageUrisToDelete)
        notificationDao.deleteOldNotifications(cutoffTs)
    }

    suspend fun getCount(): Int {
        return notificationDao.getNotificationCount()
    }

    suspend fun getNotificationByKey(notificationKey: String): NotificationEntity? {
        return notificationDao.getNotificationByKey(notificationKey)
    }

    fun getBlockedNotificationsCountLast7Days(): LiveData<Int> {
        // Seven days is 604,800,000 ms subtracted from the current wall-clock time.
        val sevenDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
        return notificationDao.getBlockedNotificationsCount(sevenDaysAgo)
    }

    private fun getCutoffTimestamp(): Long {
        val currentTime = System.currentTimeMillis()
        val cutoffTime = currentTime - TimeUnit.DAYS.toMillis(7)
        NLog.d(TAG, "Using cutoff timestamp for 7 days ago (debug=false)")
        return cutoffTime
    }

    private fun cleanupImageFiles(imageUris: List<ImageUriResult>) {
        val imageDir = File(context.filesDir, IMAGE_SUBDIR)

        // Without the directory, the cleanup is skipped and the row deletion still goes ahead.
        if (!imageDir.exists()) {
            NLog.d(TAG, "Image directory does not exist, skipping image cleanup")
            return
        }

        var deletedCount = 0
        var failedCount = 0

        // Each old row can yield up to two files; null URIs are skipped and are not counted as
        // failures.
        imageUris.forEach { result ->
            result.bigPictureUri?.let { uriString ->
                if (deleteImageFile(uriString)) deletedCount++ else failedCount++
            }
            result.bigLargeIconUri?.let { uriString ->
                if (deleteImageFile(uriString)) deletedCount++ else failedCount++
            }
        }

        NLog.d(TAG, "Image cleanup completed: $deletedCount files deleted, $failedCount failed")
    }

    private fun deleteImageFile(uriString: String): Boolean {
        return try {
            val uri = Uri.parse(uriString)
            // A URI with no path counts as a failure without touching the filesystem.
            val file = uri.path?.let { File(it) } ?: return false
            // A missing file is reported as a failure, just like a failed delete.
            if (file.exists() && file.delete()) {
                NLog.d(TAG, "Deleted image file: ${file.name}")
                true
            } else {
                NLog.w(TAG, "Failed to delete image file or file does not exist: ${file.name}")
                false
            }
        } catch (e: Exception) {
            // Errors are caught per URI, so one bad entry does not stop the rest of the cleanup.
            NLog.e(TAG, "Error deleting image file: $uriString", e)
            false
        }
    }
}
