/*
 * Lets ListAdapter match rows by rule ID and redraw a row only when the data-class equality of the
 * rule and its package list differs.
 */
package com.melrinex.notifiltration.ui.filters

import androidx.recyclerview.widget.DiffUtil

class FilterRuleDiffCallback
    : DiffUtil.ItemCallback<FilterRuleWithApplications>() {

    override fun areItemsTheSame(
        oldItem: FilterRuleWithApplications,
        newItem: FilterRuleWithApplications
    ): Boolean {
        return oldItem.filterRule.id == newItem.filterRule.id
    }

    override fun areContentsTheSame(
        oldItem: FilterRuleWithApplications,
        newItem: FilterRuleWithApplications
    ): Boolean {
        return oldItem == newItem
    }
}
