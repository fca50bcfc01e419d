package com.melrinex.notifiltration.utils

import android.content.Context
import android.provider.Settings
import android.text.TextUtils

/**
 * Miscellaneous utility methods related to notifications, such as service enablement checks.
 */
object NotificationUtils {

    /**
     * Checks if the Notifiltration notification listener service is currently enabled in system settings.
     *
     * @param context The context used to read the system settings.
     * @return true if the listener is enabled, false otherwise.
     */
    fun isNotificationServiceEnabled(context: Context): Boolean {
        val pkgName = context.packageName
        // The setting lists the enabled listener components, separated by colons.
        val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
        // A null or empty setting means no listener is enabled, so the result is false.
        if (!TextUtils.isEmpty(flat)) {
            // Split like Java's String.split, dropping trailing empty entries
            val names = flat!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (name in names) {
                // This is a substring match, so any entry that contains the package name counts.
                if (name.contains(pkgName)) {
                    return true
                }
            }
        }
        return false
    }
}
