/*
 * Reads the app's notification filter settings from the default preferences file and returns each
 * one as a typed value with a built-in default. Each getter reads the stored value anew on every
 * call, so whatever another component last wrote under the matching key is what callers see. The
 * class never writes. Its string keys live in the companion object, so the code that writes these
 * settings can use the same names.
 */
package com.melrinex.notifiltration.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

/**
 * Wrapper class for SharedPreferences to handle notification filter settings.
 */
class NotificationFilterPreferences(context: Context) {

    /**
     * This is the package-wide default preferences file, not a private file, so any writer that
     * uses this file and one of the keys below changes what these getters return.
     */
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The default is true, so system apps are excluded until the setting is turned off. Calendar,
     * location sharing, navigation and media playback default to true the same way.
     */
    fun isExcludeSystemAppsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_SYSTEM_APPS, true)

    fun isExcludeOngoingNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_ONGOING_NOTIFICATIONS, false)

    fun isExcludeConversationNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_CONVERSATION_NOTIFICATIONS, false)

    fun isExcludeForegroundServiceEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_FOREGROUND_SERVICE, false)

    fun isExcludeCallStyleEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_CALL_STYLE, false)

    fun isExcludeAlarmNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_ALARM_NOTIFICATIONS, false)

    fun isExcludeGroupSummaryEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_GROUP_SUMMARY, false)

    fun isExcludeCalendarNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_CALENDAR_NOTIFICATIONS, true)

    fun isExcludeLocationSharingNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_LOCATION_SHARING_NOTIFICATIONS, true)

    fun isExcludeNavigationNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_NAVIGATION_NOTIFICATIONS, true)

    fun isExcludeMediaPlaybackNotificationsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_EXCLUDE_MEDIA_PLAYBACK_NOTIFICATIONS, true)

    fun isShowOnLockScreenEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_SHOW_ON_LOCK_SCREEN, false)

    /**
     * The value is stored as a string and parsed here. For example, "5" gives 5, while a missing
     * key falls back to "3" and gives 3. Text that is not a number, such as "abc", makes
     * toIntOrNull return null, so the result is also 3.
     */
    fun getMaxRecentlyFilteredCount(): Int =
        sharedPreferences.getString(KEY_MAX_RECENTLY_FILTERED_COUNT, "3")?.toIntOrNull() ?: 3

    /**
     * Both opt-in flags default to true when nothing has been stored.
     */
    fun isCrashAnalyticsEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_CRASH_OPT_IN, true)

    fun isUsageDataOptInEnabled(): Boolean =
        sharedPreferences.getBoolean(KEY_USAGE_DATA_OPT_IN, true)

    companion object {
        const val KEY_EXCLUDE_SYSTEM_APPS = "exclude_system_apps"
        const val KEY_EXCLUDE_ONGOING_NOTIFICATIONS = "exclude_ongoing_notifications"
        const val KEY_EXCLUDE_CONVERSATION_NOTIFICATIONS = "exclude_conversation_notifications"
        const val KEY_EXCLUDE_FOREGROUND_SERVICE = "exclude_foreground_service"
        const val KEY_EXCLUDE_CALL_STYLE = "exclude_call_style"
        const val KEY_EXCLUDE_ALARM_NOTIFICATIONS = "exclude_alarm_notifications"
        const val KEY_EXCLUDE_GROUP_SUMMARY = "exclude_group_summary"
        const val KEY_EXCLUDE_CALENDAR_NOTIFICATIONS = "exclude_calendar_notifications"
        const val KEY_EXCLUDE_LOCATION_SHARING_NOTIFICATIONS = "exclude_location_sharing_notifications"
        const val KEY_EXCLUDE_NAVIGATION_NOTIFICATIONS = "exclude_navigation_notifications"
        const val KEY_EXCLUDE_MEDIA_PLAYBACK_NOTIFICATIONS = "exclude_media_playback_notifications"
        const val KEY_SHOW_ON_LOCK_SCREEN = "show_on_lock_screen"
        const val KEY_MAX_RECENTLY_FILTERED_COUNT = "max_recently_filtered_count"
        const val KEY_CRASH_OPT_IN = "crash_opt_in"
        const val KEY_USAGE_DATA_OPT_IN = "usage_data_opt_in"
    }
}
