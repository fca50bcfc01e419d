package com.melrinex.notifiltration.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Rows are keyed by notificationKey, so upserting a notification with an existing key replaces the
 * stored row.
 */
@Entity(tableName = "notification_table", indices = [Index(value = ["notificationKey"], unique = false)]) 
data class NotificationEntity(
    @PrimaryKey val notificationKey: String,
    val packageName: String,
    val title: String?,
    val text: String?,
    val timestamp: Long,
    
    // Additional extras in serialized form
    val extrasPayload: String?,

    // --- Primary AI/Rule Classification Result ---
    // One of the CATEGORY_* values, or null when the notification was not filtered
    val category: String?,
    val confidence: Float?,
    val allProbabilities: String?,

    // --- Notification Style Information ---
    // One of the STYLE_* values, or null
    val notificationStyle: String?,
    
    // Style-specific content
    val bigText: String?,                 // For BigText style
    val bigPictureUri: String?,           // For BigPicture style (stored as URI to image file)
    val bigLargeIconUri: String?,         // For BigPicture style large icon (stored as URI)
    val inboxLines: String?,              // For Inbox style
    val conversationTitle: String?,       // For Messaging style
    val messagingStyleUser: String?,           // For Messaging style
    val messages: String?,                // For Messaging style
    val isGroupConversation: Boolean? = false,
    val bigContentTitle: String?,
    val summaryText: String?
) {
    // Companion object to contain the possible values of the category and style fields
    companion object {
        /**
         * These strings are stored in the category column, so changing one leaves existing rows
         * holding the old value.
         */
        const val CATEGORY_SPAM = "spam"
        const val CATEGORY_PROMOTIONS = "promotions"
        const val CATEGORY_RULE = "keyword rule"
        
        /**
         * Stored in notificationStyle the same way as the categories, so renaming a value leaves
         * older rows holding the old string.
         */
        const val STYLE_BIG_TEXT = "BigTextStyle"
        const val STYLE_BIG_PICTURE = "BigPictureStyle"
        const val STYLE_INBOX = "InboxStyle"
        const val STYLE_MESSAGING = "MessagingStyle"
        const val STYLE_MEDIA = "MediaStyle"
        const val STYLE_DECORATED_CUSTOM_VIEW = "DecoratedCustomViewStyle"
    }
}
