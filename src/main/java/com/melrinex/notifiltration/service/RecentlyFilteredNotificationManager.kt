/*
 * Shows notifications that the app has filtered out as its own quiet notifications in a "Recently
 * filtered" group, each with a Restore button, and reposts one as a normal notification when it is
 * restored. addFilteredNotification trims the group to the user's maximum, posts a copy built by
 * NotificationCopyUtils, then schedules updateGroupSummaryNotification, which waits three seconds,
 * adjusts titles and rebuilds the inbox-style summary. Each post is tagged with the current
 * filtered channel ID and identified by a derived six-digit ID, so any cancel must pass the same
 * tag and ID. The source key, package and post time travel in each copy's extras and drive
 * eviction order, restore tracking and the summary lines.
 */
package com.melrinex.notifiltration.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.toBitmap
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.database.NotificationRepository
import com.melrinex.notifiltration.utils.NLog
import com.melrinex.notifiltration.utils.NotificationCopyUtils
import com.melrinex.notifiltration.utils.NotificationFilterPreferences
import com.posthog.PostHog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

private const val TAG = "Recently Filtered"

/**
 * shows individual filtered notifications
 * shows > 1 grouped filtered notifications
 */
class RecentlyFilteredNotificationManager private constructor(private val context: Context) {

    companion object {
        /**
         * There is one filtered channel for each lockscreen setting, and
         * getFilteredNotificationChannelId picks between them. The chosen ID is also the tag on
         * every filtered copy and on the summary.
         */
        const val FILTERED_NOTIFICATION_CHANNEL_MIN_ID = "filtered_notifications_min_channel"
        const val FILTERED_NOTIFICATION_CHANNEL_LOW_ID = "filtered_notifications_low_channel"
        const val RESTORED_NOTIFICATION_CHANNEL_ID = "restored_notifications_channel"
        /**
         * The summary and every individual filtered copy share this group, and
         * getActiveFilteredNotifications finds them by it.
         */
        const val RECENTLY_FILTERED_GROUP_KEY = "recently_filtered_notifications_group"
        /**
         * This fixed summary ID lies outside the 220000–339999 range of derived IDs, and it is
         * excluded by ID when the active filtered copies are counted.
         */
        const val GROUP_SUMMARY_NOTIFICATION_ID = 1001
        // first 2 digits of an individual notification ID mark it as a filtered or restored notification
        const val FILTERED_NOTIFICATION_PREFIX_ID = 22
        /**
         * Each prefix is combined with a four-digit suffix, so filtered IDs fall in 220000–229999
         * and restored IDs in 330000–339999.
         */
        const val RESTORED_NOTIFICATION_PREFIX_ID = 33
        /**
         * These extras are written into each filtered copy: the source post time and package (read
         * back by getOriginalNotificationData), a don't-filter flag set on every post this class
         * makes, and the source notification key, which is used for duplicate detection and
         * restore tracking.
         */
        const val EXTRA_ORIGINAL_POST_TIME = "original_post_time"
        const val EXTRA_ORIGINAL_PACKAGE_NAME = "original_package_name"
        const val EXTRA_DONT_FILTER = "dont_filter"
        const val EXTRA_ORIGINAL_KEY = "original_key"

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second null check inside synchronized stops two threads from each building an
         * instance.
         */
        @Volatile
        private var INSTANCE: RecentlyFilteredNotificationManager? = null

        fun getInstance(context: Context): RecentlyFilteredNotificationManager {
            return INSTANCE ?: synchronized(this) {
                // Only the application context is stored, so the singleton keeps no Activity
                // alive.
                INSTANCE ?: RecentlyFilteredNotificationManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * The lockscreen preference is read on every call, so the channel and the tag follow the
     * current setting: show-on-lockscreen selects the LOW channel, anything else selects MIN.
     */
    private fun getFilteredNotificationChannelId(): String {
        return if (getLockscreenVisibility() == NotificationCompat.VISIBILITY_PRIVATE) FILTERED_NOTIFICATION_CHANNEL_LOW_ID else FILTERED_NOTIFICATION_CHANNEL_MIN_ID
    }

    /**
     * create channel for the restored notification
     * the default importance is default so it appears on the status bar when restored
     */
    private fun createRestoredNotificationChannel() {
        // Channels exist only from API 26, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                RESTORED_NOTIFICATION_CHANNEL_ID,
                "Restored Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Notifications that were restored from filtered list"
                // The call is qualified because, inside apply, an unqualified
                // getLockscreenVisibility() would resolve to NotificationChannel's own getter and
                // not to the manager's preference lookup.
                lockscreenVisibility = this@RecentlyFilteredNotificationManager.getLockscreenVisibility()
            }
            val notificationManager = NotificationManagerCompat.from(context)
            // This runs before every restored post; creating a channel ID that already exists only
            // updates limited fields such as the name and description.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createNotificationChannel() {
        // TODO: this function can be moved into service start point?
        // note: Notification channels require API >= 26, so we need to check the SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The ID, the name and the importance all follow the preference. Private (shown on
            // lockscreen) uses the LOW channel at IMPORTANCE_LOW, and secret uses the MIN channel
            // at IMPORTANCE_MIN. Separate IDs are used because re-creating an existing channel
            // does not change its importance.
            val channelId = getFilteredNotificationChannelId()
            val lockscreenVisibility = getLockscreenVisibility()
            val channelName = if (lockscreenVisibility == NotificationCompat.VISIBILITY_PRIVATE) "Recently Filtered (Public)" else "Recently Filtered"
            val channelImportance = if (lockscreenVisibility == NotificationCompat.VISIBILITY_PRIVATE) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_MIN

            val channel = NotificationChannel(
                channelId,
                channelName,
                channelImportance
            ).apply {
                description = "Shows recently filtered notifications"
                setShowBadge(false)
                // The visibility is read into a local before apply, because inside apply a bare
                // lockscreenVisibility names the channel's own property; hence the this.
                this.lockscreenVisibility = lockscreenVisibility
            }
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun getActiveFilteredNotifications(): List<StatusBarNotification> {
        return try {
            // activeNotifications lists only this app's own posts, so filtering by group key and
            // dropping the summary ID leaves just the individual filtered copies. Restored posts
            // have no group and are not counted. Any failure returns an empty list, which callers
            // treat as nothing being shown.
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.activeNotifications.filter { statusBarNotification ->
                statusBarNotification.notification.group == RECENTLY_FILTERED_GROUP_KEY &&
                        statusBarNotification.id != GROUP_SUMMARY_NOTIFICATION_ID
            }
        } catch (e: Exception) {
            NLog.e(TAG, "Error getting active notifications", e)
            emptyList()
        }
    }

    private data class OriginalNotificationData(
        val packageName: String,
        val postTime: Long
    )

    private fun getOriginalNotificationData(filteredNotification: StatusBarNotification): OriginalNotificationData? {
        return try {
            val extras = filteredNotification.notification.extras
            val originalPackageName = extras.getString(EXTRA_ORIGINAL_PACKAGE_NAME)
            // getLong returns 0 when the extra is missing, so copies without a post time sort as
            // oldest. A missing package name returns null, which the sort calls also map to 0.
            val postTime = extras.getLong(EXTRA_ORIGINAL_POST_TIME)

            if (originalPackageName != null) {
                OriginalNotificationData(originalPackageName, postTime)
            } else {
                null
            }
        } catch (e: Exception) {
            // Any exception counts as missing data, so eviction and the summary keep going.
            null
        }
    }

    private fun addFilteredPrefixToNotification(originalTitle: String): String {
        // The prefix is 20 characters long: "Recently Filtered" is 17, followed by a space, a
        // middle dot and a space. Both stripping methods rely on that length.
        return "Recently Filtered · $originalTitle"
    }

    /**
     * This strips only the 20-character prefix and keeps any "App · " part; for example, "Recently
     * Filtered · Mail · Hi" becomes "Mail · Hi".
     */
    private fun removeRecentlyFilteredPrefix(title: String): String {
        return if (title.startsWith("Recently Filtered · ")) {
            title.substring(20)
        } else {
            title
        }
    }

    /**
     * Used on restore, this drops the prefix and then everything up to and including the first " ·
     * ", which removes the app-name label added in createIndividualFilteredNotification. For
     * example, "Recently Filtered · Mail · Hi" becomes "Mail · Hi" and then "Hi"; a title with no
     * separator is returned unchanged.
     */
    private fun removeFilteredPrefixFromTitle(title: String): String {
        NLog.d(TAG, "Removing prefix title")
        var cleanTitle = if (title.startsWith("Recently Filtered · ")) {
            title.substring(20)
        } else {
            title
        }

        val firstSeparator = cleanTitle.indexOf(" · ")
        if (firstSeparator != -1) {
            cleanTitle = cleanTitle.substring(firstSeparator + 3)
        }
        return cleanTitle
    }

    private fun hasFilteredPrefix(title: String): Boolean {
        return title.startsWith("Recently Filtered · ")
    }

    /**
     * This reposts an existing filtered copy under its own ID and the current channel tag with a
     * new title, so it replaces the copy in place. The source key, package and post time are
     * carried forward from the old extras, so later eviction ordering, duplicate checks and
     * restore tracking still see the same values.
     */
    private fun updateNotificationTitle(notification: StatusBarNotification, newTitle: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, posting needs the POST_NOTIFICATIONS runtime permission; without it the
            // title update is skipped.
            val hasPermission = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                NLog.d(TAG, "permission not granted")
                return
            }
        }

        try {
            // copy original notification
            val builder = NotificationCopyUtils.createBuilderFromStatusBarNotification(context, notification, getFilteredNotificationChannelId())
            // copy original notification extras
            val notificationExtras = Bundle()
            notificationExtras.putString(EXTRA_ORIGINAL_KEY, notification.notification.extras.getString(EXTRA_ORIGINAL_KEY))
            notificationExtras.putString(EXTRA_ORIGINAL_PACKAGE_NAME, notification.notification.extras.getString(EXTRA_ORIGINAL_PACKAGE_NAME))
            notificationExtras.putLong(EXTRA_ORIGINAL_POST_TIME, notification.notification.extras.getLong(EXTRA_ORIGINAL_POST_TIME))
            notificationExtras.putBoolean(EXTRA_DONT_FILTER, true)
            // include new notification title in extras
            notificationExtras.putString(Notification.EXTRA_TITLE, newTitle)

            // restore intent
            val restoreIntent = Intent(context, NotificationActionReceiver::class.java).apply {
                action = NotificationActionReceiver.ACTION_RESTORE_NOTIFICATION
                // The broadcast carries this copy's own ID, which restoreNotification looks up
                // among the active filtered copies.
                putExtra(NotificationActionReceiver.EXTRA_NOTIFICATION_ID, notification.id)
            }
            // The ID is also used as the request code so that each copy keeps a distinct
            // PendingIntent. Intents that differ only in extras would otherwise share one, and
            // FLAG_UPDATE_CURRENT would overwrite its ID.
            val restorePendingIntent = PendingIntent.getBroadcast(
                context, notification.id, restoreIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val restoreActionExtras = Bundle().apply {
                // The Restore action is tagged with
                // NotificationCopyUtils.EXTRAS_ACTION_EXCLUDE_FROM_COPY, and later copies of this
                // notification (title updates and restore) are built by that helper.
                putBoolean(NotificationCopyUtils.EXTRAS_ACTION_EXCLUDE_FROM_COPY, true)
            }
            val restoreAction = NotificationCompat.Action.Builder(
                android.R.drawable.ic_menu_revert,
                "Restore",
                restorePendingIntent
            ).addExtras(restoreActionExtras)

            // and low min visibility
            val lockscreenVisibility = getLockscreenVisibility()

            // The copy is silent, at minimum priority and grouped under the summary; auto-cancel
            // removes it when it is tapped.
            builder
                .setContentTitle(newTitle)
                .setGroup(RECENTLY_FILTERED_GROUP_KEY)
                .addExtras(notificationExtras)
                .setAutoCancel(true)
                .addAction(restoreAction.build())
                .setVisibility(lockscreenVisibility)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)

            // On API 26+ the channel must exist before notify, and creating it on every post picks
            // up any change to the preference.
            createNotificationChannel()
            val notificationManager = NotificationManagerCompat.from(context)

            // The tag and ID together identify the post, so reusing the existing copy's pair
            // replaces it instead of adding a second one.
            notificationManager.notify(getFilteredNotificationChannelId(), notification.id, builder.build())
            NLog.d(TAG, "notification title updated: $newTitle")
        } catch (e: Exception) {
            NLog.e(TAG, "Error updating notification title", e)
        }
    }

    fun addFilteredNotification(filteredNotification: StatusBarNotification) {
        val currentActiveNotifications = getActiveFilteredNotifications()
        // A repost from the same source is recognized by the source key stored in each copy's
        // extras. The same package and ID give the same derived ID, so the new post replaces the
        // old copy and needs no eviction.
        val alreadyInActiveNotifications = currentActiveNotifications.find { it.notification.extras.getString(EXTRA_ORIGINAL_KEY) == filteredNotification.key }
        // generic logic to remove old notification that exceeds given max count
        val maxCount = NotificationFilterPreferences(context).getMaxRecentlyFilteredCount()

        // check NEVER
        if (maxCount == 0) {
            // 0 means filtered copies are never kept, and -1 means there is no limit.
            return
        } else if (maxCount != -1 && alreadyInActiveNotifications == null && currentActiveNotifications.size >= maxCount) {
            // NOT UNLIMITED, NOT ALREADY IN ACTIVE and count at max: remove oldest notifs
            val oldFilteredNotifs = currentActiveNotifications
                .sortedBy { getOriginalNotificationData(it)?.postTime ?: 0L }
                .take(currentActiveNotifications.size - maxCount + 1) // +1 since adjacent add
            // For example, with a maximum of 5 and 5 copies shown, 5 - 5 + 1 = 1 copy is evicted:
            // the oldest by source post time, so the new copy brings the count back to 5. After
            // the maximum is lowered, say 7 shown with a maximum of 5, 3 are removed.
            oldFilteredNotifs.forEach { old ->
                NotificationManagerCompat.from(context).cancel(getFilteredNotificationChannelId(), old.id)
            }
        }

        createIndividualFilteredNotification(filteredNotification)

        // The summary update runs in a new main-thread coroutine that first waits three seconds,
        // so this method returns as soon as the copy is posted.
        CoroutineScope(Dispatchers.Main).launch {
            updateGroupSummaryNotification()
        }
    }

    /**
     * Generate a unique notification ID for filtered/restored notifications:
     * a 2 digit prefix followed by a 4 digit suffix derived from a hash
     * @param originalId The original notification ID
     * @param packageName The package name of the original notification
     * @param isFiltered Whether this is for a filtered notification (prefix 22) or a restored one (prefix 33)
     * @return A unique notification ID (22xxxx or 33xxxx)
     */
    private fun generateIndividualNotificationId(originalId: Int, packageName: String, isFiltered: Boolean = true): Int {
        val prefix = if (isFiltered) FILTERED_NOTIFICATION_PREFIX_ID else RESTORED_NOTIFICATION_PREFIX_ID
        // Example: original ID 7 plus a package hash of 123456 gives 123463, so the suffix is 3463
        // and the filtered ID is 223463. Int addition wraps on overflow, and abs turns a negative
        // sum positive. Sources whose sums share the last four digits get the same ID, and the
        // later post replaces the earlier one.
        val hash = abs(originalId + packageName.hashCode())
        val suffix = hash % 10000
        val finalId = prefix * 10000 + suffix
        return if (finalId == GROUP_SUMMARY_NOTIFICATION_ID) finalId + 1 else finalId
    }

    /**
     * This posts one filtered copy of the source under a derived ID in the filtered group. The
     * title is "App · Title" when the app label resolves, and a Restore action sends the derived
     * ID back to NotificationActionReceiver. Any failure is logged and no copy appears.
     */
    private fun createIndividualFilteredNotification(filteredNotification: StatusBarNotification) {
        NLog.d(TAG, "start creating individual notification")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermission = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                NLog.d(TAG, "permission not granted")
                return
            }
        }

        try {
            // generate unique notification ID for filtered notifications
            val uniqueId = generateIndividualNotificationId(filteredNotification.id, filteredNotification.packageName, true)

            val builder = NotificationCopyUtils.createBuilderFromStatusBarNotification(context, filteredNotification, getFilteredNotificationChannelId())
            // data for notification title, intent, action
            val originalPackageName: String?
            val originalTitle: String
            var originalAppName: String? = null
            // If the package manager cannot find the package, it throws NameNotFoundException; the
            // title then has no app prefix and no large icon is set.
            try {
                val packageManager = context.packageManager
                val appInfo = packageManager.getApplicationInfo(filteredNotification.packageName, 0)
                originalAppName = packageManager.getApplicationLabel(appInfo).toString()

                val appIcon = packageManager.getApplicationIcon(appInfo)
                builder.setLargeIcon(appIcon.toBitmap())

            } catch (e: PackageManager.NameNotFoundException) {
                originalAppName = null
            }

            // A missing title falls back to "No title". For example, the app "Mail" with the title
            // "Hi" gives "Mail · Hi", the form that removeFilteredPrefixFromTitle later splits.
            originalTitle = filteredNotification.notification.extras?.getString(Notification.EXTRA_TITLE) ?: "No title"
            originalPackageName = filteredNotification.packageName

            var notificationTitle = originalTitle
            if (!originalAppName.isNullOrEmpty()) {
                notificationTitle = "$originalAppName · $notificationTitle"
            }

            val notificationExtras = Bundle()
            // The source key feeds duplicate detection and restore tracking, and the post time
            // sets the eviction order and the summary order.
            notificationExtras.putString(EXTRA_ORIGINAL_KEY, filteredNotification.key)
            notificationExtras.putString(EXTRA_ORIGINAL_PACKAGE_NAME, originalPackageName)
            notificationExtras.putLong(EXTRA_ORIGINAL_POST_TIME, filteredNotification.postTime)
            notificationExtras.putBoolean(EXTRA_DONT_FILTER, true)
            // The title goes into the extras as well as through setContentTitle, because later
            // steps read it back from EXTRA_TITLE.
            notificationExtras.putString(Notification.EXTRA_TITLE, notificationTitle)

            val restoreIntent = Intent(context, NotificationActionReceiver::class.java).apply {
                action = NotificationActionReceiver.ACTION_RESTORE_NOTIFICATION
                putExtra(NotificationActionReceiver.EXTRA_NOTIFICATION_ID, uniqueId) // use uniqueId for restore action
            }
            val restorePendingIntent = PendingIntent.getBroadcast(
                context,
                uniqueId, // use uniqueId as request code to ensure uniqueness
                restoreIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val restoreActionExtras = Bundle().apply {
                putBoolean(NotificationCopyUtils.EXTRAS_ACTION_EXCLUDE_FROM_COPY, true)
            }
            val restoreAction = NotificationCompat.Action.Builder(
                android.R.drawable.ic_menu_revert,
                "Restore",
                restorePendingIntent
            ).addExtras(restoreActionExtras)

            // and low min visibility
            val lockscreenVisibility = getLockscreenVisibility()

            builder
                .setGroup(RECENTLY_FILTERED_GROUP_KEY)
                .addExtras(notificationExtras)
                .setAutoCancel(true)
                .addAction(restoreAction.build())
                .setContentTitle(notificationTitle)
                .setVisibility(lockscreenVisibility)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)

            createNotificationChannel()

            val notificationManager = NotificationManagerCompat.from(context)

            notificationManager.notify(getFilteredNotificationChannelId(), uniqueId, builder.build())
            NLog.d(TAG, "notification filtered and individual notification created")
        } catch (e: Exception) {
            NLog.e(TAG, "Error creating individual filtered notification", e)
        }
    }

    /**
     * Called from the Restore button, this cancels the filtered copy with the given derived ID,
     * reposts it ungrouped on the restored channel under a 33xxxx ID, records the restore and then
     * refreshes the summary. If the ID is no longer active (already dismissed or evicted), the
     * repost is skipped but the summary is still refreshed.
     */
    fun restoreNotification(notificationId: Int) {
        // check notification permission (android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val canSendNotification = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!canSendNotification) {
                // Without the permission nothing is cancelled or reposted; the user only sees this
                // toast.
                Toast.makeText(context, "Unable to restore notification: missing permissions", Toast.LENGTH_SHORT).show()
                return
            }
        }

        val activeNotifications = getActiveFilteredNotifications()
        val notificationToRestore = activeNotifications.firstOrNull { it.id == notificationId }

        if (notificationToRestore != null) {
            // Tracking runs on an IO coroutine because it queries the repository. It is launched
            // before the cancel and works from the captured StatusBarNotification.
            CoroutineScope(Dispatchers.IO).launch {
                trackNotificationRestore(notificationToRestore)
            }

            // remove notification from recently filtered list
            NotificationManagerCompat.from(context).cancel(getFilteredNotificationChannelId(), notificationId)
            // extract original title (without "Recently Filtered" prefix)
            val extras = notificationToRestore.notification.extras
            val currentTitle = extras?.getString(Notification.EXTRA_TITLE) ?: "No title"
            // The stored title is either "App · Title" or "Recently Filtered · App · Title", and
            // both reduce to the source title.
            val originalTitle = removeFilteredPrefixFromTitle(currentTitle)

            val notificationExtras = Bundle()
            notificationExtras.putBoolean(EXTRA_DONT_FILTER, true)
            notificationExtras.remove(EXTRA_ORIGINAL_KEY)
            notificationExtras.remove(EXTRA_ORIGINAL_PACKAGE_NAME)
            notificationExtras.remove(EXTRA_ORIGINAL_POST_TIME)
            // include new notification title in extras
            notificationExtras.putString(Notification.EXTRA_TITLE, originalTitle)

            // The copy is built on the restored channel, whose IMPORTANCE_DEFAULT makes it appear
            // in the status bar.
            val builder = NotificationCopyUtils.createBuilderFromStatusBarNotification(context, notificationToRestore, RESTORED_NOTIFICATION_CHANNEL_ID)

            // Clearing the group takes the restored post out of the filtered group, so
            // getActiveFilteredNotifications no longer counts it.
            builder
                .addExtras(notificationExtras)
                .setGroup(null)
                .setContentTitle(originalTitle)
                .setAutoCancel(true)

            // On API 26+ the channel must exist before notify.
            createRestoredNotificationChannel()

            // restored notification ID is derived from the filtered notification ID and its package name
            val originalPackageName = notificationToRestore.packageName
            // The 33 prefix keeps restored IDs in 330000–339999, apart from filtered IDs. The
            // already-derived ID, for example 223463, is hashed again with this post's package and
            // reduced to four digits.
            val restoredId = generateIndividualNotificationId(notificationId, originalPackageName, false)

            val notificationManager = NotificationManagerCompat.from(context)
            // This post is tagged with the restored channel ID, not the filtered one.
            notificationManager.notify(RESTORED_NOTIFICATION_CHANNEL_ID, restoredId, builder.build())
        }

        // update the rest of recently filtered
        CoroutineScope(Dispatchers.Main).launch {
            // This runs even when no copy matched, so the titles and the summary are rebuilt from
            // whatever is still active.
            updateGroupSummaryNotification()
        }
    }

    /**
     * Sends one analytics event per restore, and only when the copy still carries its source key;
     * looking up the stored row by that key supplies the category and the confidence. Example: a
     * row with an ML category and confidence 0.9 adds both, a row with CATEGORY_RULE adds only the
     * category, and no stored row sends just package_name.
     */
    private suspend fun trackNotificationRestore(notificationToRestore: StatusBarNotification) {
        try {
            val originalNotificationKey = notificationToRestore.notification.extras?.getString(EXTRA_ORIGINAL_KEY)
            // When the extra is missing, the package that posted the copy is used instead.
            val originalPackageName = notificationToRestore.notification.extras?.getString(EXTRA_ORIGINAL_PACKAGE_NAME) ?: notificationToRestore.packageName

            if (originalNotificationKey != null) {
                val repository = NotificationRepository(context)
                val storedNotification = repository.getNotificationByKey(originalNotificationKey)

                val properties = mutableMapOf<String, Any>(
                    "package_name" to originalPackageName
                )

                storedNotification?.let { stored ->
                    stored.category?.let { category ->
                        properties["rule_category"] = category

                        // Add confidence for ML classifications
                        if (category != NotificationEntity.CATEGORY_RULE && stored.confidence != null) {
                            properties["confidence"] = stored.confidence
                        }
                    }
                }

                PostHog.capture(
                    event = "user restore notification",
                    properties = properties
                )
                NLog.d(TAG, "Tracked notification restore: $properties")
            }
        } catch (e: Exception) {
            // Failures are only logged; the restore runs separately and has already been handled.
            NLog.e(TAG, "Error tracking notification restore", e)
        }
    }

    /**
     * This is public and suspending, and callers launch it in a coroutine. Because of the
     * three-second wait, it reads the active list as it stands three seconds after the add or
     * restore that triggered it.
     */
    suspend fun updateGroupSummaryNotification() {
        delay(3000) // 3secs delay

        val activeNotifications = getActiveFilteredNotifications()
        // When no copies are left, the summary is cancelled under the current channel tag.
        if (activeNotifications.isEmpty()) {
            NotificationManagerCompat.from(context).cancel(getFilteredNotificationChannelId(), GROUP_SUMMARY_NOTIFICATION_ID)
            return
        }

        // 1. update notification title (prefix)
        // modify title if only 1 notification exists
        if (activeNotifications.size == 1) {
            // add prefix, restore title
            val singleNotification = activeNotifications[0]
            // A lone copy gets the "Recently Filtered · " prefix, and hasFilteredPrefix keeps
            // repeated updates from adding it twice.
            val currentTitle = singleNotification.notification.extras?.getString(Notification.EXTRA_TITLE) ?: "No title"

            // only add prefix if it doesn't already have it (avoid duplication)
            if (!hasFilteredPrefix(currentTitle)) {
                updateNotificationTitle(singleNotification, addFilteredPrefixToNotification(currentTitle))
            }
        } else {
            // remove prefix from first notification, add back original title
            val sortedForTitle = activeNotifications.sortedBy {
                // With two or more copies, only the oldest by source post time is checked, and it
                // gets its plain title back. For example, of copies posted at 100 and 200, the one
                // at 100 loses the prefix.
                getOriginalNotificationData(it)?.postTime ?: 0L
            }
            if (sortedForTitle.isNotEmpty()) {
                val firstNotification = sortedForTitle.first()
                val currentTitle = firstNotification.notification.extras?.getString(Notification.EXTRA_TITLE) ?: "No title"

                // Only remove prefix if it has one
                if (hasFilteredPrefix(currentTitle)) {
                    val originalTitle = removeRecentlyFilteredPrefix(currentTitle)
                    updateNotificationTitle(firstNotification, originalTitle)
                }
            }
        }

        // check notification permission (android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This check comes after the title step because updateNotificationTitle does its own
            // check; without the permission, this returns before the summary is touched.
            val canSendNotification = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!canSendNotification) {
                return
            }
        }

        // 2. create group summary
        val notificationsWithOriginalData = activeNotifications
            .sortedByDescending {
                // Sorting newest first makes the inbox lines, and the order of app names, start
                // with the latest source post.
                getOriginalNotificationData(it)?.postTime ?: 0L
            }

        // Create InboxStyle for the expandable notification
        val inboxStyle = NotificationCompat.InboxStyle()
            .setBigContentTitle("Recently filtered notification")

        // Collect unique app names for the summary
        val appNames = mutableSetOf<String>()

        // Each line reads "App: title - text" and uses the stored title, for example "Mail: Mail ·
        // Hi - See you". A copy without a source package, or whose package no longer resolves,
        // adds no line and no app name.
        notificationsWithOriginalData.forEach { notification ->
            try {
                val originalData = getOriginalNotificationData(notification)
                if (originalData != null) {
                    val packageManager = context.packageManager
                    val appName = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(originalData.packageName, 0)
                    ).toString()

                    val title = notification.notification.extras?.getString(Notification.EXTRA_TITLE) ?: "No title"
                    val text = notification.notification.extras?.getString(Notification.EXTRA_TEXT) ?: "No text"

                    // Add line to inbox style
                    inboxStyle.addLine("$appName: $title - $text")

                    // Add app name to the set
                    appNames.add(appName)
                }
            } catch (e: Exception) {
                NLog.e(TAG, "Error processing notification for summary", e)
            }
        }

        // Set summary text with all app names
        val summaryText = appNames.joinToString(", ")
        // mutableSetOf keeps insertion order, so each app appears once, in first-seen (newest)
        // order, for example "Mail, Chat". An empty set gives an empty summary text.
        inboxStyle.setSummaryText(summaryText)

        // update summary notification with lockscreen visibility
        val lockscreenVisibility = getLockscreenVisibility()
        val summaryExtras = Bundle()
        // The summary carries the don't-filter flag too, and setExtras below makes this bundle its
        // only extras.
        summaryExtras.putBoolean(EXTRA_DONT_FILTER, true)

        // The content info shows the copy count. setGroupSummary ties this post to
        // RECENTLY_FILTERED_GROUP_KEY, and its fixed ID keeps it out of
        // getActiveFilteredNotifications.
        val summaryBuilder = NotificationCompat.Builder(context, getFilteredNotificationChannelId())
            .setSmallIcon(android.R.drawable.ic_dialog_info) // todo: change icon
            .setContentTitle("Recently Filtered Notifications")
            .setContentText(summaryText)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSilent(true)
            .setGroup(RECENTLY_FILTERED_GROUP_KEY)
            .setGroupSummary(true)
            .setContentInfo(activeNotifications.size.toString())
            .setAutoCancel(false)
            .setOngoing(false)
            .setShowWhen(true)
            .setExtras(summaryExtras)
            .setVisibility(lockscreenVisibility)
            .setLocalOnly(true)
            .setStyle(inboxStyle) // Apply the inbox style

        val notificationManager = NotificationManagerCompat.from(context)

        // The same tag and ID are used on every run, so each update replaces the previous summary.
        notificationManager.notify(
            getFilteredNotificationChannelId(),
            GROUP_SUMMARY_NOTIFICATION_ID,
            summaryBuilder.build()
        )
    }

    /**
     * Show-on-lockscreen maps to VISIBILITY_PRIVATE, which shows the notification with its content
     * hidden on a secure lockscreen; otherwise VISIBILITY_SECRET keeps it off the lockscreen. The
     * preference is read fresh on each call, so the channel choice, the copies and the summary all
     * follow the current setting.
     */
    private fun getLockscreenVisibility(): Int {
        val preferences = NotificationFilterPreferences(context)
        return if (preferences.isShowOnLockScreenEnabled()) NotificationCompat.VISIBILITY_PRIVATE
               else NotificationCompat.VISIBILITY_SECRET
    }
}
