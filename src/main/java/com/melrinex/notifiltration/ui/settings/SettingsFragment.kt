/*
 * Inflates the settings screen from the preferences XML and attaches change listeners that report
 * user edits to PostHog. Thirteen switch keys and the list preference send events through
 * trackPreferenceChange. The usage-data switch instead turns PostHog opt-in or opt-out on and
 * sends no event itself.
 */
package com.melrinex.notifiltration.ui.settings

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.utils.NotificationFilterPreferences
import com.posthog.PostHog

class SettingsFragment : PreferenceFragmentCompat() {

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		// This must run before the listener setup, because findPreference only searches the
		// hierarchy inflated here.
		setPreferencesFromResource(R.xml.preferences, rootKey)

		// Setup switch preference listeners
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_SYSTEM_APPS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_ONGOING_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_CONVERSATION_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_FOREGROUND_SERVICE)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_CALL_STYLE)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_ALARM_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_GROUP_SUMMARY)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_CALENDAR_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_LOCATION_SHARING_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_NAVIGATION_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_EXCLUDE_MEDIA_PLAYBACK_NOTIFICATIONS)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_SHOW_ON_LOCK_SCREEN)
		setupSwitchPreferenceListener(NotificationFilterPreferences.KEY_CRASH_OPT_IN)

		setupUsageDataOptInListener()
		setupListPreferenceListener()
	}

	private fun setupSwitchPreferenceListener(key: String) {
		// A key that is missing from the XML gives null here, so no listener is attached and no
		// error is raised.
		findPreference<SwitchPreferenceCompat>(key)?.setOnPreferenceChangeListener { _, newValue ->
			trackPreferenceChange("user toggle settings", key, newValue as Boolean)
			// Returning true lets the switch save the new value; false would reject the change.
			true
		}
	}

	private fun setupUsageDataOptInListener() {
		findPreference<SwitchPreferenceCompat>(NotificationFilterPreferences.KEY_USAGE_DATA_OPT_IN)?.setOnPreferenceChangeListener { _, newValue ->
			if (newValue as Boolean) {
				PostHog.optIn()
			} else {
				PostHog.optOut()
			}
			true
		}
	}

	private fun setupListPreferenceListener() {
		findPreference<ListPreference>(NotificationFilterPreferences.KEY_MAX_RECENTLY_FILTERED_COUNT)?.setOnPreferenceChangeListener { _, newValue ->
			trackPreferenceChange("user change settings", NotificationFilterPreferences.KEY_MAX_RECENTLY_FILTERED_COUNT, newValue as String)
			true
		}
	}

	private fun trackPreferenceChange(eventName: String, preferenceKey: String, newValue: Any) {
		PostHog.capture(
			event = eventName,
			properties = mapOf(
				"preference_key" to preferenceKey,
				"new_value" to newValue,
				"preference_type" to when (newValue) {
					is Boolean -> "switch"
					is String -> "list"
					else -> "unknown"
				}
			)
		)
	}
}
