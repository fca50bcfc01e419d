/*
 * Drives the notifications tab that posts sample notifications. Each test picks a type and a
 * preset in two drop-downs, presses post, and inspects what the NotificationManager shadow
 * recorded. The tests cover the promotional preset's category and channel, a progress notification
 * that a second post replaces and that finishes as done, and the permission request when
 * POST_NOTIFICATIONS is missing.
 */
package com.melrinex.notifiltration.ui

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.MainActivity
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.launchTab
import com.melrinex.notifiltration.resetSingletons
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val notificationManager = context.getSystemService(NotificationManager::class.java)

    @After
    fun tearDown() = resetSingletons()

    /** Picks an entry of a drop-down the way a tap on it does. */
    private fun MainActivity.choose(dropDownId: Int, entry: String) {
        val dropDown = findViewById<AutoCompleteTextView>(dropDownId)
        // first() throws if no entry has that text, which fails the test at once.
        val position = (0 until dropDown.adapter.count).first { dropDown.adapter.getItem(it) == entry }
        // Passing false sets the text without filtering the drop-down's adapter down to that
        // entry.
        dropDown.setText(entry, false)
        // setText does not fire the item listener, so it is called directly. Parent and view are
        // null, so only the position reaches the listener.
        dropDown.onItemClickListener.onItemClick(null, null, position, position.toLong())
    }

    private fun openWithType(type: String, preset: String): MainActivity {
        val activity = launchTab(R.id.navigation_notifications)
        activity.choose(R.id.notificationTypeSpinner, type)
        activity.choose(R.id.presetSpinner, preset)
        return activity
    }

    private fun title(notification: Notification) = notification.extras.getString(Notification.EXTRA_TITLE)

    @Test
    fun postsThePromotionalPresetToTheTestChannel() {
        // Granted so the post goes through without a permission request.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = openWithType("Regular Notification", "Promotional Notification")

        activity.findViewById<View>(R.id.postButton).performClick()

        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals("Special Offer!", title(posted))
        assertEquals(Notification.CATEGORY_PROMO, posted.category)
        // The promotional preset is tagged CATEGORY_PROMO and posted on test_channel.
        assertEquals("test_channel", posted.channelId)
    }

    @Test
    fun progressNotificationEndsAsDone() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = openWithType("Progress Notification", "File Download")

        activity.findViewById<View>(R.id.postButton).performClick()
        // Two seconds into the first download, the same preset is picked again and posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A second post while the first is still in progress takes the first one's place.
        activity.choose(R.id.presetSpinner, "File Download")
        activity.findViewById<View>(R.id.postButton).performClick()
        // Seven more seconds let the second download run to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))

        // single() also shows that the two posts ended as one notification, whose text is
        // "Download complete".
        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals("Download complete", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("progress_channel", posted.channelId)
    }

    @Test
    fun postAsksForThePermissionWhenItIsMissing() {
        // No grant is given here, so pressing post must ask for POST_NOTIFICATIONS.
        val activity = openWithType("Regular Notification", "Malicious Spam Notification")

        activity.findViewById<View>(R.id.postButton).performClick()

        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // The request comes instead of a post: nothing reaches NotificationManager.
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }
}
