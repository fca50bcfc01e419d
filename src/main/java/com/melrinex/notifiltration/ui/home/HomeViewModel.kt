/*
 * Holds what the home screen observes: the repository's shown notifications and blocked count,
 * both fetched once at construction, plus a header title.
 */
package com.melrinex.notifiltration.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.database.NotificationRepository

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = NotificationRepository(application)

    val allNotifications: LiveData<List<NotificationEntity>> = repository.shownNotifications
    val blockedNotificationsCount: LiveData<Int> = repository.getBlockedNotificationsCountLast7Days()

    /**
     * Nothing here changes the title after this, so observers receive only this one value.
     */
    private val _text = MutableLiveData<String>().apply {
        value = "Captured Notifications"
    }
    val text: LiveData<String> = _text
}
