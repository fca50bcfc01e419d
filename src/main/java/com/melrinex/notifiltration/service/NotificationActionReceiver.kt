/*
 * Handles the broadcast from each filtered notification's Restore button by passing the
 * notification ID in the intent to RecentlyFilteredNotificationManager's singleton, whose
 * restoreNotification reposts it. Broadcasts with any other action, or without the ID extra, are
 * ignored.
 */
package com.melrinex.notifiltration.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_RESTORE_NOTIFICATION = "com.melrinex.notifiltration.ACTION_RESTORE_NOTIFICATION"
        const val EXTRA_NOTIFICATION_ID = "notification_id"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_RESTORE_NOTIFICATION -> {
                // -1 is the default when the extra is missing, so such broadcasts are dropped; the
                // manager's derived IDs are six-digit positive numbers.
                val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
                if (notificationId != -1) {
                    handleRestoreNotification(context, notificationId)
                }
            }
        }
    }

    private fun handleRestoreNotification(context: Context, notificationId: Int) {
        val recentlyFilteredManager = RecentlyFilteredNotificationManager.getInstance(context)
        recentlyFilteredManager.restoreNotification(notificationId)
    }
}
