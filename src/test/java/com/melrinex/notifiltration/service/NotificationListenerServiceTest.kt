/*
 * Drives NotificationListenerService under Robolectric by adding each StatusBarNotification to the
 * shadow's active list and then calling onNotificationPosted. The tests then check which
 * notifications stay active, what NotificationRepository stored, and which recently-filtered
 * entries and group summary appear in NotificationManager. Rules go into the shared database
 * through FilterRuleRepository. Preferences go into the default SharedPreferences. The main looper
 * is advanced to run delayed regrouping and restore work. tearDown resets the singletons so the
 * database and service state do not carry over between tests.
 */
package com.melrinex.notifiltration.service

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.awaitValue
import com.melrinex.notifiltration.database.FilterRuleEntity
import com.melrinex.notifiltration.database.FilterRuleRepository
import com.melrinex.notifiltration.database.FilterRuleType
import com.melrinex.notifiltration.database.NotificationDatabase
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.database.NotificationRepository
import com.melrinex.notifiltration.resetSingletons
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager.Companion.FILTERED_NOTIFICATION_CHANNEL_LOW_ID
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager.Companion.FILTERED_NOTIFICATION_CHANNEL_MIN_ID
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager.Companion.GROUP_SUMMARY_NOTIFICATION_ID
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager.Companion.RECENTLY_FILTERED_GROUP_KEY
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager.Companion.RESTORED_NOTIFICATION_CHANNEL_ID
import com.melrinex.notifiltration.utils.NotificationFilterPreferences
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationListenerServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val notificationManager = context.getSystemService(NotificationManager::class.java)
    private lateinit var service: NotificationListenerService
    /**
     * Each post uses and then increments this value, so every notification gets a distinct, rising
     * post time. The max-count test needs this to tell which entry is the oldest.
     */
    private var postTime = 1_000L

    @Before
    fun setUp() {
        // Granted so the service may post recently-filtered entries and restored notifications.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Installed with labels because entry titles start with the app label, as in "Shop · Big
        // SALE today".
        install("com.example.shop", "Shop")
        install("com.example.mail", "Mail")
        // create() runs the service's onCreate before any notification is delivered.
        service = Robolectric.buildService(NotificationListenerService::class.java).create().get()
    }

    @After
    fun tearDown() = resetSingletons()

    private fun install(packageName: String, label: String) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        })
    }

    /**
     * A null packageName makes the rule cover all applications with an empty app list. Otherwise
     * the rule is tied to that one package. Keywords are filled only for KEYWORD rules and
     * categories only for AI rules. runBlocking waits for the insert, so the rule exists before
     * anything is posted.
     */
    private fun addRule(packageName: String?, type: FilterRuleType, values: List<String>) = runBlocking {
        val database = NotificationDatabase.getDatabase(context)
        FilterRuleRepository(database.filterRuleDao(), database.applicationFilterRulesDao())
            .insertFilterRuleWithApplications(
                FilterRuleEntity(name = "", filterAllApplications = packageName == null, ruleType = type,
                    keywords = if (type == FilterRuleType.KEYWORD) values else emptyList(),
                    aiCategories = if (type == FilterRuleType.AI) values else emptyList()),
                listOfNotNull(packageName))
    }

    private fun setPreference(key: String, value: Any) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            // Booleans are stored as booleans and every other value as a string, so a max count of
            // 2 is written as "2". commit() writes synchronously, so the service sees the value on
            // the next post.
            if (value is Boolean) putBoolean(key, value) else putString(key, value.toString())
        }.commit()
    }

    /** The host delivers a notification that it lists as active. */
    private fun post(packageName: String, id: Int, title: String, text: String,
                     configure: Notification.Builder.() -> Unit = {}): StatusBarNotification =
        post(StatusBarNotification(packageName, packageName, id, null, 0, 0,
            Notification.Builder(context, "channel").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).also(configure).build(),
            Process.myUserHandle(), null, postTime++))

    private fun post(sbn: StatusBarNotification): StatusBarNotification {
        // The notification is made active before delivery, so a cancel by the service removes it
        // and isActive can detect the filtering.
        shadowOf(service).addActiveNotification(sbn)
        service.onNotificationPosted(sbn)
        return sbn
    }

    /**
     * Matches on the key, the same identity used to look up the stored row.
     */
    private fun isActive(sbn: StatusBarNotification) = service.activeNotifications.any { it.key == sbn.key }

    private fun stored(sbn: StatusBarNotification): NotificationEntity =
        awaitValue { runBlocking { NotificationRepository(context).getNotificationByKey(sbn.key) } }

    private fun filteredEntries() = notificationManager.activeNotifications.filter {
        // The group summary shares the group key, so its id is excluded to leave only
        // per-notification entries.
        it.notification.group == RECENTLY_FILTERED_GROUP_KEY && it.id != GROUP_SUMMARY_NOTIFICATION_ID
    }

    private fun title(sbn: StatusBarNotification) = sbn.notification.extras.getString(Notification.EXTRA_TITLE)

    /**
     * idleFor moves the main looper clock forward, running any task posted with a delay inside
     * that span.
     */
    private fun idleSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun keywordRuleCancelsMatchingNotificationAndShowsItAsRecentlyFiltered() {
        addRule("com.example.shop", FilterRuleType.KEYWORD, listOf("sale"))

        // "SALE" must match the lower-case keyword "sale", so matching ignores case.
        val sale = post("com.example.shop", 1, "Big SALE today", "Everything must go")

        assertTrue(!isActive(sale))
        // A notification cancelled by a rule is still stored, with CATEGORY_RULE as its category.
        assertEquals(NotificationEntity.CATEGORY_RULE, stored(sale).category)
        val entry = filteredEntries().single()
        assertEquals("Shop · Big SALE today", title(entry))
        assertEquals("Restore", entry.notification.actions.single().title)
        // The entry carries dont_filter=true, and its single Restore action is the one the restore
        // test presses.
        assertTrue(entry.notification.extras.getBoolean("dont_filter"))
        // By default entries use the MIN channel and are hidden from the lock screen.
        assertEquals(FILTERED_NOTIFICATION_CHANNEL_MIN_ID, entry.notification.channelId)
        assertEquals(Notification.VISIBILITY_SECRET, entry.notification.visibility)
    }

    @Test
    fun lockScreenSettingPutsEntriesOnTheVisibleChannel() {
        addRule(null, FilterRuleType.KEYWORD, listOf("sale"))
        // With the lock-screen setting on, the entry moves to the LOW channel with private
        // visibility.
        setPreference(NotificationFilterPreferences.KEY_SHOW_ON_LOCK_SCREEN, true)

        post("com.example.shop", 1, "Sale one", "First")

        val entry = filteredEntries().single()
        assertEquals(FILTERED_NOTIFICATION_CHANNEL_LOW_ID, entry.notification.channelId)
        assertEquals(Notification.VISIBILITY_PRIVATE, entry.notification.visibility)
    }

    @Test
    fun keywordMatchesWholeWordsOfTheRulesAppOnly() {
        addRule("com.example.shop", FilterRuleType.KEYWORD, listOf("sale"))

        // "Wholesale" contains "sale" only as a substring, so it must not match. The mail app's
        // "Sale" falls outside the rule's single app.
        val wholesale = post("com.example.shop", 1, "Wholesale prices", "New stock")
        val otherApp = post("com.example.mail", 2, "Sale", "From the mail app")

        assertTrue(isActive(wholesale))
        assertTrue(isActive(otherApp))
        // Unfiltered notifications are still stored, with a null category.
        assertNull(stored(wholesale).category)
        assertNull(stored(otherApp).category)
        assertTrue(filteredEntries().isEmpty())
    }

    @Test
    fun excludedOngoingNotificationIsNotFilteredAndGroupSummaryIsNotStored() {
        addRule(null, FilterRuleType.KEYWORD, listOf("sale"))
        // With the exclude-ongoing setting on, an ongoing notification survives even though "Sale
        // download" matches the keyword.
        setPreference(NotificationFilterPreferences.KEY_EXCLUDE_ONGOING_NOTIFICATIONS, true)

        // The group summary matches the keyword too. The test expects it to be cancelled but never
        // written to the repository.
        val summary = post("com.example.shop", 1, "Sale group", "2 offers") { setGroup("offers").setGroupSummary(true) }
        val ongoing = post("com.example.shop", 2, "Sale download", "50%") { setOngoing(true) }

        assertTrue(isActive(ongoing))
        assertNull(stored(ongoing).category)
        assertTrue(!isActive(summary))
        // The repository is called directly instead of through stored(), because the expected
        // answer here is null.
        assertNull(runBlocking { NotificationRepository(context).getNotificationByKey(summary.key) })
    }

    @Test
    fun aiRuleCancelsSpamAndKeepsOrdinaryMessages() {
        addRule("com.example.mail", FilterRuleType.AI, listOf("spam"))

        val spam = post("com.example.mail", 1, "URGENT: You won", "Click here to claim your prize immediately!")
        val ordinary = post("com.example.mail", 2, "Mom", "Are we still on for lunch tomorrow?")

        assertTrue(!isActive(spam))
        assertEquals(NotificationEntity.CATEGORY_SPAM, stored(spam).category)
        assertTrue(isActive(ordinary))
        val kept = stored(ordinary)
        assertNull(kept.category)
        // A message that is kept still has its probability text stored with a "spam=" entry, even
        // though its category is null.
        assertTrue(kept.allProbabilities!!.contains("spam="))
    }

    @Test
    fun storesStyleDataAndWritesTheLargeIconToAFile() {
        // An 8×8 large icon gives the service a bitmap to write out as a file.
        val icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val sbn = post("com.example.mail", 1, "Report", "Short") {
            setLargeIcon(icon).setStyle(Notification.BigTextStyle().bigText("The long text"))
        }

        val entity = stored(sbn)
        assertEquals(NotificationEntity.STYLE_BIG_TEXT, entity.notificationStyle)
        assertEquals("The long text", entity.bigText)
        // The extras payload records each extra as "key" => "value", here the title.
        assertTrue(entity.extrasPayload!!.contains("\"android.title\" => \"Report\""))
        // bigLargeIconUri is a file URI whose file must sit directly in filesDir/IMAGE_SUBDIR and
        // be non-empty.
        val file = File(Uri.parse(entity.bigLargeIconUri).path!!)
        assertEquals(File(context.filesDir, NotificationRepository.IMAGE_SUBDIR), file.parentFile)
        assertTrue(file.length() > 0)
    }

    @Test
    fun groupSummaryListsEntriesAndALoneEntryGetsThePrefix() {
        addRule(null, FilterRuleType.KEYWORD, listOf("sale"))

        post("com.example.shop", 1, "Sale one", "First")
        // After three seconds a lone entry carries the "Recently Filtered · " prefix. The summary
        // lists it as "label: title - text".
        idleSeconds(3)

        assertEquals("Recently Filtered · Shop · Sale one", title(filteredEntries().single()))
        val summary = notificationManager.activeNotifications.single { it.id == GROUP_SUMMARY_NOTIFICATION_ID }
        assertEquals(listOf("Shop: Shop · Sale one - First"),
            summary.notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() })

        post("com.example.mail", 2, "Sale two", "Second")
        // Once a second entry arrives, both entries drop the prefix and show only "label · title".
        idleSeconds(3)

        assertEquals(setOf("Shop · Sale one", "Mail · Sale two"), filteredEntries().map { title(it) }.toSet())
    }

    @Test
    fun maxCountRemovesTheOldestEntryAndZeroShowsNone() {
        addRule(null, FilterRuleType.KEYWORD, listOf("sale"))
        // With a limit of 2, the third post pushes out "Sale one", the entry with the earliest
        // post time.
        setPreference(NotificationFilterPreferences.KEY_MAX_RECENTLY_FILTERED_COUNT, "2")

        post("com.example.shop", 1, "Sale one", "First")
        post("com.example.shop", 2, "Sale two", "Second")
        post("com.example.shop", 3, "Sale three", "Third")

        assertEquals(setOf("Shop · Sale two", "Shop · Sale three"), filteredEntries().map { title(it) }.toSet())

        // With a limit of 0, a match is still cancelled, but no entry is added and the two
        // existing entries stay.
        setPreference(NotificationFilterPreferences.KEY_MAX_RECENTLY_FILTERED_COUNT, "0")
        val hidden = post("com.example.shop", 4, "Sale four", "Fourth")

        assertTrue(!isActive(hidden))
        assertEquals(2, filteredEntries().size)
    }

    @Test
    fun restoreRepostsTheOriginalWhichTheServiceThenSkips() {
        addRule(null, FilterRuleType.KEYWORD, listOf("sale"))
        post("com.example.shop", 1, "Sale one", "First") {
            // The InboxStyle lines must be copied onto the entry and later onto the restored
            // notification.
            style = Notification.InboxStyle().addLine("Line one").addLine("Line two")
        }
        idleSeconds(3)
        val entry = filteredEntries().single()
        val lines = listOf("Line one", "Line two")
        assertEquals(lines, entry.notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)?.map { it.toString() })

        // This broadcast carries no notification id, so nothing may be restored. The entry must
        // stay with the same id.
        context.sendBroadcast(Intent(NotificationActionReceiver.ACTION_RESTORE_NOTIFICATION)
            .setPackage(context.packageName))
        // Idling the main looper delivers the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(entry.id), filteredEntries().map { it.id })

        // Firing the entry's Restore PendingIntent removes the entry and leaves one active
        // notification: the repost on the restored channel. That channel is secret on the lock
        // screen.
        entry.notification.actions.single().actionIntent.send()
        idleSeconds(3)

        assertTrue(filteredEntries().isEmpty())
        val restored = notificationManager.activeNotifications.single()
        assertEquals(RESTORED_NOTIFICATION_CHANNEL_ID, restored.notification.channelId)
        assertEquals("Sale one", title(restored))
        assertEquals(lines, restored.notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)?.map { it.toString() })
        assertEquals(Notification.VISIBILITY_SECRET,
            notificationManager.getNotificationChannel(RESTORED_NOTIFICATION_CHANNEL_ID).lockscreenVisibility)

        // The restored notification is fed back under this app's own package. It must stay active
        // even though "Sale one" matches the all-apps rule, so the service skips its own restored
        // reposts.
        val repost = post(StatusBarNotification(context.packageName, context.packageName, restored.id,
            restored.tag, 0, 0, restored.notification, Process.myUserHandle(), null, postTime++))
        assertTrue(isActive(repost))
    }

    @Test
    fun restoreWithoutPermissionSaysSo() {
        // With the permission denied, a direct restore request must end in the missing-permissions
        // toast.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)

        NotificationActionReceiver().onReceive(context, Intent(NotificationActionReceiver.ACTION_RESTORE_NOTIFICATION)
            .putExtra(NotificationActionReceiver.EXTRA_NOTIFICATION_ID, 220001))

        assertEquals("Unable to restore notification: missing permissions", ShadowToast.getTextOfLatestToast())
    }
}
