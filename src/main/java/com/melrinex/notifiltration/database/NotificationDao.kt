/*
 * Room access to stored notifications. Reads for the UI come back as LiveData, and the other calls
 * are suspend functions. The showNotificationLocal column splits rows into shown (1) and blocked
 * (0) for listing and counting. Cleanup takes two calls with the same cutoff: first read the image
 * URIs of the old rows, then delete those rows, because the delete removes the rows that hold the
 * URIs.
 */
package com.melrinex.notifiltration.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {
    /**
     * REPLACE makes this an upsert, so a row with the same primary key is removed and the new one
     * is written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertNotification(notification: NotificationEntity)


    @Query("SELECT * FROM notifications WHERE showNotificationLocal = 1 ORDER BY timestamp DESC")
    fun getRelevantNotifications(): LiveData<List<NotificationEntity>>


    @Query("SELECT * FROM notifications ORDER BY timestamp DESC")
    fun getAllNotifications(): LiveData<List<NotificationEntity>>

    @Query("DELETE FROM notifications")
    suspend fun deleteAllNotifications()

    /**
     * Returns null when no row has that notification_id.
     */
    @Query("SELECT * FROM notifications WHERE notification_id = :notificationKey")
    suspend fun getNotificationByKey(notificationKey: String): NotificationEntity?

    @Query("""
        SELECT 
            pictureUri as bigPictureUri,
            largeIconUri as bigLargeIconUri
        FROM notifications 
        WHERE timestamp < :cutoffTimestamp
        AND (pictureUri IS NOT NULL OR largeIconUri IS NOT NULL)
    """)
    /**
     * Rows with both URI columns null are skipped, but a returned row may still have one null
     * field. The aliases match ImageUriResult's property names so that Room can map them.
     */
    suspend fun getImageUrisFromOldNotifications(cutoffTimestamp: Long): List<ImageUriResult>

    @Query("DELETE FROM notifications WHERE timestamp < :cutoffTimestamp")
    suspend fun deleteOldNotifications(cutoffTimestamp: Long)

    @Query("SELECT COUNT(*) FROM notifications WHERE showNotificationLocal = 1")
    suspend fun getNotificationCount(): Int

    @Delete
    suspend fun deleteNotification(notification: NotificationEntity)

    /**
     * Counts blocked rows from startTimestamp inclusive, so older ones are left out.
     */
    @Query("SELECT COUNT(*) FROM notifications WHERE showNotificationLocal = 0 AND timestamp >= :startTimestamp")
    fun getBlockedNotificationsCount(startTimestamp: Long): LiveData<Int>
}
