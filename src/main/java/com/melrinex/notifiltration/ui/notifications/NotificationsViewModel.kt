/*
 * Exposes a fixed text string as read-only LiveData, backed by a private mutable copy that only
 * this class can change.
 */
package com.melrinex.notifiltration.ui.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
}
