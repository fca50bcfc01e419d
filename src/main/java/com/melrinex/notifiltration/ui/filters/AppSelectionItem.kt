/*
 * Pairs an app with its mutable checked state for the selection list.
 */
package com.melrinex.notifiltration.ui.filters

import com.melrinex.notifiltration.utils.AppInfo

data class AppSelectionItem(
    val appInfo: AppInfo, var isSelected: Boolean = false
)
