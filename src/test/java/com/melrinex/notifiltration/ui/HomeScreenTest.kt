/*
 * Checks the home tab's captured-notification list. Entities are stored through
 * NotificationRepository with times relative to now, the home tab is launched, and the test waits
 * for the rows: a header row with the seven-day congrats count, then notifications newest first.
 * The tests cover category chips, the detail dialog on click, inbox and messaging lines, live
 * updates after a new store, and the empty state without listener access, which opens the listener
 * settings.
 */
package com.melrinex.notifiltration.ui

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.MainActivity
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.awaitValue
import com.melrinex.notifiltration.capturedNotification
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.database.NotificationRepository
import com.melrinex.notifiltration.launchTab
import com.melrinex.notifiltration.resetSingletons
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class HomeScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = resetSingletons()

    private fun store(key: String, title: String, category: String?, age: Long, style: String? = null,
                      inboxLines: String? = null, messages: String? = null) = runBlocking {
        // The age is subtracted from the current time, so an age of eight days falls outside the
        // seven-day window.
        NotificationRepository(context).upsert(capturedNotification(key, System.currentTimeMillis() - age, title,
            category, style, inboxLines = inboxLines, messages = messages))
    }

    /** The rows once the list and the 7-day count have both arrived. */
    private fun rows(activity: MainActivity, count: Int, congrats: String): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_notifications)
        return awaitValue {
            // Row 0 is the header, so count includes it. Three notifications give four rows.
            List(list.childCount) { list.getChildAt(it) }.takeIf { rows ->
                rows.size == count && rows[0].findViewById<TextView>(R.id.tv_congrats_message).text.toString() == congrats
            }
        }
    }

    @Test
    fun listsCapturedNotificationsNewestFirstUnderTheCongratsHeader() {
        store("old-spam", "Old spam", NotificationEntity.CATEGORY_SPAM, TimeUnit.DAYS.toMillis(8))
        store("spam", "Recent spam", NotificationEntity.CATEGORY_SPAM, TimeUnit.HOURS.toMillis(2))
        store("plain", "Plain", null, TimeUnit.HOURS.toMillis(1))

        val activity = launchTab(R.id.navigation_home)
        // The count is 1: "Recent spam" is categorised and within seven days, "Old spam" is eight
        // days old, and "Plain" has no category.
        val rows = rows(activity, 4, "Congrats! You've had\n1 fewer interruptions in the last 7 days.")
        assertEquals("Captured Notifications", rows[0].findViewById<TextView>(R.id.tv_header_text).text.toString())

        assertEquals(listOf("Plain", "Recent spam", "Old spam"),
            rows.drop(1).map { it.findViewById<TextView>(R.id.tv_notification_title).text.toString() })
        // rows[1] is "Plain". With a null category, its chip is hidden.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.tv_notification_category).visibility)
        val chip = rows[2].findViewById<TextView>(R.id.tv_notification_category)
        assertEquals("Spam", chip.text.toString())
        // The spam chip uses the onError medium-contrast colour.
        assertEquals(context.getColor(R.color.md_theme_onError_mediumContrast), chip.currentTextColor)

        rows[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Storing while the activity is open must update it to five rows and a count of 2, so the
        // screen follows the database as it changes.
        store("new-spam", "New spam", NotificationEntity.CATEGORY_SPAM, TimeUnit.MINUTES.toMillis(1))
        rows(activity, 5, "Congrats! You've had\n2 fewer interruptions in the last 7 days.")
    }

    @Test
    fun emptyStateWithoutAccessOpensTheListenerSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.navigation_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // tv_empty_state can be absent until the home fragment inflates, hence the safe call
        // inside awaitValue.
        val empty = awaitValue { activity.findViewById<TextView>(R.id.tv_empty_state)?.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(empty.text.startsWith("Notification access not enabled."))
        empty.performClick()
        // Tapping the empty state must start the notification-listener settings screen.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun inboxAndMessagingStylesShowTheirLines() {
        // Inbox lines are stored as a JSON string array, and messages as a JSON array of objects
        // with text, time and sender. The chat is 1000 ms old and the inbox 2000 ms, so the chat
        // is rows[1].
        store("inbox", "Inbox", null, 2000, NotificationEntity.STYLE_INBOX, inboxLines = """["Line one","Line two"]""")
        store("chat", "Ann", null, 1000, NotificationEntity.STYLE_MESSAGING,
            messages = """[{"text":"Hi","time":1,"sender":"Ann"},{"text":"Lunch?","time":2,"sender":"Bob"}]""")

        val rows = rows(launchTab(R.id.navigation_home), 3, "Congrats! You've had\n0 fewer interruptions in the last 7 days.")

        fun lines(row: View) = row.findViewById<LinearLayout>(R.id.layout_messages).let { layout ->
            List(layout.childCount) { (layout.getChildAt(it) as TextView).text.toString() }
        }
        // The message from Ann, who is also the title, appears bare. Bob's message carries his
        // name as a prefix.
        assertEquals(listOf("Hi", "Bob: Lunch?"), lines(rows[1]))
        assertEquals(listOf("Line one", "Line two"), lines(rows[2]))
        // An inbox row shows its lines in place of the plain text view, which is hidden.
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.tv_notification_text).visibility)
    }
}
