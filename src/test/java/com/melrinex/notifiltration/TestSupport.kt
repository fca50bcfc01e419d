package com.melrinex.notifiltration

import android.os.Looper
import androidx.room.RoomDatabase
import com.melrinex.notifiltration.database.NotificationDatabase
import com.melrinex.notifiltration.service.RecentlyFilteredNotificationManager
import org.robolectric.Shadows.shadowOf

/**
 * The app's singletons outlive the application Robolectric makes for each test; every test
 * starts with fresh ones.
 */
fun resetSingletons() {
    for (owner in listOf(NotificationDatabase::class.java, RecentlyFilteredNotificationManager::class.java)) {
        val field = owner.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as? RoomDatabase)?.close()
        field.set(null, null)
    }
}

/**
 * Runs the main looper until [read] gives a value: LiveData, Flow and IO work arrive later.
 */
fun <T : Any> awaitValue(read: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("No value arrived")
}
