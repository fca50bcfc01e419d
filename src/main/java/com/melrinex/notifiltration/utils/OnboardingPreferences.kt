package com.melrinex.notifiltration.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

/**
 * Wrapper class for SharedPreferences to handle onboarding state persistence.
 */
class OnboardingPreferences(context: Context) {

    /**
     * Onboarding state is kept in its own private file, apart from the default preferences that
     * hold filter settings.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "onboarding_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * Returns true if we have already shown the permission prompt for POST_NOTIFICATIONS.
     */
    fun hasAskedForPostNotificationPermission(): Boolean =
        sharedPreferences.getBoolean(KEY_HAS_ASKED_POST_NOTIFICATION, false)

    /**
     * Persists the state indicating the notification permission prompt has been shown.
     */
    fun setHasAskedForPostNotificationPermission(asked: Boolean) {
        // With the default commit = false, edit {} applies the change asynchronously, so it is not
        // written to disk when this returns.
        sharedPreferences.edit {
            putBoolean(KEY_HAS_ASKED_POST_NOTIFICATION, asked)
        }
    }

    companion object {
        private const val KEY_HAS_ASKED_POST_NOTIFICATION = "has_asked_post_notification"
    }
}
