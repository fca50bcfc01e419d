/*
 * Robolectric tests of MainActivity's start screen and onboarding flow. Each test builds the
 * activity, drives it by clicking views and idling the main looper, and reads the NavController's
 * current destination; notification access is turned on through the secure setting that
 * grantNotificationAccess writes.
 */
package com.melrinex.notifiltration

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Clears the static singletons after each test so the next one starts with a fresh database
     * and factories.
     */
    @After
    fun tearDown() = resetSingletons()

    /**
     * null when the controller has no current destination.
     */
    private fun currentDestination(activity: MainActivity) =
        activity.findNavController(R.id.nav_host_fragment_activity_main).currentDestination?.id

    @Test
    fun startsOnWelcomeWhileAccessIsOff() {
        // No access has been granted in this test, so the graph starts on Welcome.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(R.id.navigation_welcome, currentDestination(activity))
        assertEquals("Welcome to Notifiltration", activity.findViewById<TextView>(R.id.textViewTitle).text.toString())
    }

    /** Welcome -> Get Started -> Grant access in the host's settings -> back in the app. */
    private fun reachPostNotificationScreen(): MainActivity {
        // The controller is kept so the activity can later be paused and resumed.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val looper = shadowOf(Looper.getMainLooper())

        activity.findViewById<View>(R.id.buttonGetStarted).performClick()
        // Runs the navigation posted by the click before the destination is read.
        looper.idle()
        assertEquals(R.id.navigation_notification_access, currentDestination(activity))

        activity.findViewById<View>(R.id.buttonGrantAccess).performClick()
        // nextStartedActivity also removes the intent from the shadow's queue, so the later check
        // in the denial test sees only the next start.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Grants access as if the user had enabled the listener in settings.
        grantNotificationAccess(activity)
        // Pausing and resuming stands in for returning from the settings screen; 600 ms of looper
        // time lets delayed work run before the check.
        controller.pause().resume()
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(R.id.navigation_post_notification, currentDestination(activity))
        return activity
    }

    @Test
    fun getStartedLeadsToHomeOnceAccessIsGranted() {
        val activity = reachPostNotificationScreen()

        // Skip passes over the permission step to Home.
        activity.findViewById<View>(R.id.buttonSkip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_home, currentDestination(activity))
    }

    @Test
    fun deniedPostNotificationPermissionOffersTheAppsNotificationSettings() {
        val activity = reachPostNotificationScreen()
        val button = activity.findViewById<Button>(R.id.buttonGrantPermission)
        assertEquals("Grant Permission", button.text.toString())

        button.performClick()
        // The shadow records the last permission request the activity made.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // A denial is fed back by hand, since Robolectric does not answer the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))

        // After a denial the same button changes its text and its action.
        assertEquals("Open Settings", button.text.toString())
        button.performClick()
        // The button now opens the app's notification settings instead of asking again.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun startsOnHomeOnceAccessIsOn() {
        // Access is on before launch, so onCreate picks Home as the start destination.
        grantNotificationAccess(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(R.id.navigation_home, currentDestination(activity))
    }
}
