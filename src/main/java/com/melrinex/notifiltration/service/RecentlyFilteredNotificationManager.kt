package com.melrinex.notifiltration.service

/**
 * Private, so other files can declare their own TAG without clashing.
 */
private const val TAG = "Recently Filtered"
