package com.melrinex.notifiltration

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.database.NotificationDatabase
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.service.NotificationListenerService
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Singletons outlive the application Robolectric makes for each test (the app's own, and the
 * view model factory that HomeFragment asks for); every test starts with fresh ones.
 */
fun resetSingletons() {
    for ((owner, name) in listOf(NotificationDatabase::class.java to "INSTANCE",
            RecentlyFilteredNotificationManager::class.java to "INSTANCE",
            ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance")) {
        owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/**
 * Runs the main looper until [read] gives a value: LiveData, Flow and IO work arrive later.
 */
fun <T : Any> awaitValue(read: () -> T?): T {
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("No value arrived")
}

/**
 * Notification access as the host's settings record it once the user enables the listener.
 */
fun grantNotificationAccess(context: Context) {
    Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners",
        ComponentName(context, NotificationListenerService::class.java).flattenToString())
}

/**
 * Starts the app with notification access on and opens a bottom-navigation tab.
 */
fun launchTab(tabId: Int): MainActivity {
    grantNotificationAccess(ApplicationProvider.getApplicationContext())
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.findViewById<View>(tabId).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/**
 * A captured notification as the listener stores it, with only the fields a test sets.
 */
fun capturedNotification(key: String, timestamp: Long, title: String = "Title", category: String? = null,
                         style: String? = null, largeIconUri: String? = null, inboxLines: String? = null,
                         messages: String? = null) = NotificationEntity(
    notificationKey = key, packageName = "com.example.shop", title = title, text = "Text of $title",
    timestamp = timestamp, extrasPayload = null, category = category, confidence = null,
    allProbabilities = null, notificationStyle = style, bigText = null, bigPictureUri = null,
    bigLargeIconUri = largeIconUri, inboxLines = inboxLines, conversationTitle = null,
    messagingStyleUser = null, messages = messages, bigContentTitle = null, summaryText = null)
