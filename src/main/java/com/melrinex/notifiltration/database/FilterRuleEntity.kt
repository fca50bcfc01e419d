package com.melrinex.notifiltration.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A filter rule. A KEYWORD rule matches by its keywords, an AI rule by its aiCategories; the
 * applications it covers are linked through ApplicationFilterRules unless filterAllApplications.
 */
@Entity(tableName = "filter_rules")
data class FilterRuleEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val filterAllApplications: Boolean,
    val ruleType: FilterRuleType,
    val keywords: List<String>,
    val aiCategories: List<String>
)
