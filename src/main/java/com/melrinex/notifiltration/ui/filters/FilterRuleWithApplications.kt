/*
 * Bundles a filter rule with the package names it applies to, for display.
 */
package com.melrinex.notifiltration.ui.filters

import com.melrinex.notifiltration.database.FilterRuleEntity

data class FilterRuleWithApplications(
    val filterRule: FilterRuleEntity,
    val applicationPackageNames: List<String>
)
