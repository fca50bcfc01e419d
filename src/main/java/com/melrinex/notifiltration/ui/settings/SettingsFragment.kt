package com.melrinex.notifiltration.ui.settings

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.melrinex.notifiltration.R
import com.posthog.PostHog

/**
 * Settings screen whose change listeners all return true, so every change is saved after its
 * analytics side effect has run.
 */
class SettingsFragment : PreferenceFragmentCompat() {

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		setPreferencesFromResource(R.xml.preferences, rootKey)

		// Setup switch preference listeners
		setupSwitchPreferenceListener("exclude_system_apps")
		setupSwitchPreferenceListener("exclude_ongoing_notifications")
		setupSwitchPreferenceListener("exclude_conversation_notifications")
		setupSwitchPreferenceListener("exclude_foreground_service")
		setupSwitchPreferenceListener("exclude_call_style")
		setupSwitchPreferenceListener("exclude_alarm_notifications")
		setupSwitchPreferenceListener("exclude_group_summary")
		setupSwitchPreferenceListener("exclude_calendar_notifications")
		setupSwitchPreferenceListener("exclude_location_sharing_notifications")
		setupSwitchPreferenceListener("exclude_navigation_notifications")
		setupSwitchPreferenceListener("exclude_media_playback_notifications")
		setupSwitchPreferenceListener("show_on_lock_screen")
		setupSwitchPreferenceListener("crash_opt_in")

		setupUsageDataOptInListener()
		setupListPreferenceListener()
	}

	private fun setupSwitchPreferenceListener(key: String) {
		// A key missing from R.xml.preferences yields null here, and that switch is skipped
		// without error.
		findPreference<SwitchPreferenceCompat>(key)?.setOnPreferenceChangeListener { _, newValue ->
			trackPreferenceChange("user toggle settings", key, newValue as Boolean)
			true
		}
	}

	private fun setupUsageDataOptInListener() {
		// This switch toggles PostHog opt-in or opt-out directly and sends no change event of its
		// own.
		findPreference<SwitchPreferenceCompat>("usage_data_opt_in")?.setOnPreferenceChangeListener { _, newValue ->
			if (newValue as Boolean) {
				PostHog.optIn()
			} else {
				PostHog.optOut()
			}
			true
		}
	}

	private fun setupListPreferenceListener() {
		// List preference values arrive as String, so this event is tagged as "list".
		findPreference<ListPreference>("max_recently_filtered_count")?.setOnPreferenceChangeListener { _, newValue ->
			trackPreferenceChange("user change settings", "max_recently_filtered_count", newValue as String)
			true
		}
	}

	/**
	 * The preference_type tag is taken from the runtime type of newValue. Boolean becomes
	 * "switch", String becomes "list", anything else becomes "unknown".
	 */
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
