/*
 * Robolectric tests that open the settings tab of MainActivity and check the preference screen
 * against what NotificationFilterPreferences reads. Each test gets the shown SettingsFragment from
 * the navigation host. One test clicks a switch row and reads the stored value back. The other
 * checks that each switch and the list preference show the getters' values. resetSingletons runs
 * after every test.
 */
package com.melrinex.notifiltration.ui

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.MainActivity
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.launchTab
import com.melrinex.notifiltration.resetSingletons
import com.melrinex.notifiltration.ui.settings.SettingsFragment
import com.melrinex.notifiltration.utils.NotificationFilterPreferences
import com.melrinex.notifiltration.utils.NotificationFilterPreferences.Companion as Keys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit builds a new test instance for each test method, so this reader is created fresh per
     * test.
     */
    private val preferences = NotificationFilterPreferences(context)

    @After
    fun tearDown() = resetSingletons()

    /**
     * The primary navigation fragment is the current destination, so the cast throws unless the
     * settings tab is showing.
     */
    private fun settings(activity: MainActivity) = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_main)!!
        .childFragmentManager.primaryNavigationFragment as SettingsFragment

    @Test
    fun switchChangedOnScreenIsWhatThePreferencesRead() {
        val list = settings(launchTab(R.id.navigation_settings)).listView
        // Only rows laid out as children of the list are searched. single throws if no row or more
        // than one row has this title.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { row ->
            row.findViewById<TextView>(android.R.id.title)?.text == context.getString(R.string.exclude_ongoing_notifications)
        }

        row.performClick()
        // Runs the work the click queued on the main looper before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Passes only if the switch starts off, since one click toggles it.
        assertTrue(preferences.isExcludeOngoingNotificationsEnabled())
    }

    @Test
    fun everyKeyIsOnTheScreenWithItsGettersDefault() {
        val fragment = settings(launchTab(R.id.navigation_settings))
        val switches = mapOf(
            Keys.KEY_EXCLUDE_SYSTEM_APPS to preferences.isExcludeSystemAppsEnabled(),
            Keys.KEY_EXCLUDE_ONGOING_NOTIFICATIONS to preferences.isExcludeOngoingNotificationsEnabled(),
            Keys.KEY_EXCLUDE_CONVERSATION_NOTIFICATIONS to preferences.isExcludeConversationNotificationsEnabled(),
            Keys.KEY_EXCLUDE_FOREGROUND_SERVICE to preferences.isExcludeForegroundServiceEnabled(),
            Keys.KEY_EXCLUDE_CALL_STYLE to preferences.isExcludeCallStyleEnabled(),
            Keys.KEY_EXCLUDE_ALARM_NOTIFICATIONS to preferences.isExcludeAlarmNotificationsEnabled(),
            Keys.KEY_EXCLUDE_GROUP_SUMMARY to preferences.isExcludeGroupSummaryEnabled(),
            Keys.KEY_EXCLUDE_CALENDAR_NOTIFICATIONS to preferences.isExcludeCalendarNotificationsEnabled(),
            Keys.KEY_EXCLUDE_LOCATION_SHARING_NOTIFICATIONS to preferences.isExcludeLocationSharingNotificationsEnabled(),
            Keys.KEY_EXCLUDE_NAVIGATION_NOTIFICATIONS to preferences.isExcludeNavigationNotificationsEnabled(),
            Keys.KEY_EXCLUDE_MEDIA_PLAYBACK_NOTIFICATIONS to preferences.isExcludeMediaPlaybackNotificationsEnabled(),
            Keys.KEY_SHOW_ON_LOCK_SCREEN to preferences.isShowOnLockScreenEnabled(),
            Keys.KEY_CRASH_OPT_IN to preferences.isCrashAnalyticsEnabled(),
            Keys.KEY_USAGE_DATA_OPT_IN to preferences.isUsageDataOptInEnabled())

        // The key is the assertion message, so a failure names the switch that differs.
        switches.forEach { (key, default) ->
            assertEquals(key, default, fragment.findPreference<SwitchPreferenceCompat>(key)!!.isChecked)
        }
        val maxCount = fragment.findPreference<ListPreference>(Keys.KEY_MAX_RECENTLY_FILTERED_COUNT)!!
        assertEquals(preferences.getMaxRecentlyFilteredCount().toString(), maxCount.value)
        // The list must offer "0" and "-1" among its stored values.
        assertTrue(maxCount.entryValues.map { it.toString() }.containsAll(listOf("0", "-1")))
    }
}
