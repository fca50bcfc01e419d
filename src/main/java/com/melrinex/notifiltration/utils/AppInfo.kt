package com.melrinex.notifiltration.utils

import android.graphics.drawable.Drawable

/**
 * Data class representing app information
 */
data class AppInfo(
	val packageName: String,
	val displayName: String,
	val icon: Drawable
)
