package com.melrinex.notifiltration.database

/**
 * Data class to hold BigPicture and BigLargeIcon image URIs together
 */
data class ImageUriResult(
    val bigPictureUri: String?,
    val bigLargeIconUri: String?
)
