/*
 * DiffUtil comparison for the app selection list: rows are matched by package name, then compared
 * in full to decide whether a matched row must be redrawn.
 */
package com.melrinex.notifiltration.ui.filters

import androidx.recyclerview.widget.DiffUtil

class AppSelectionDiffCallback : DiffUtil.ItemCallback<AppSelectionItem>() {

    override fun areItemsTheSame(oldItem: AppSelectionItem, newItem: AppSelectionItem): Boolean {
        // One row per application, identified by its package name.
        return oldItem.appInfo.packageName == newItem.appInfo.packageName
    }

    /**
     * Compared with AppSelectionItem's equals, so any difference it detects rebinds the row.
     */
    override fun areContentsTheSame(oldItem: AppSelectionItem, newItem: AppSelectionItem): Boolean {
        return oldItem == newItem
    }
}
