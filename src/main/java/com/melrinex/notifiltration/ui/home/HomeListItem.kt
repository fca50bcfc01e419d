/*
 * Two row kinds for the home list: a header with text and blocked count, or one notification.
 */
package com.melrinex.notifiltration.ui.home

import com.melrinex.notifiltration.database.NotificationEntity

sealed class HomeListItem {
    data class Header(val text: String, val blockedCount: Int = 0) : HomeListItem()
    data class Notification(val notification: NotificationEntity) : HomeListItem()
}
