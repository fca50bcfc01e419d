/*
 * Room entity for the join table between filter rules and package names; each row pairs one
 * application_id string with one rule_id.
 */
package com.melrinex.notifiltration.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Links a filter rule to one application's package name. Deleting the rule deletes its links.
 */
@Entity(
    tableName = "application_filter_rules",
    foreignKeys = [
        ForeignKey(
            entity = FilterRuleEntity::class,
            parentColumns = ["id"],
            childColumns = ["rule_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["application_id"]), Index(value = ["rule_id"])]
)
/**
 * The default id of 0 marks a row not yet stored; the insert turns it into a new row id.
 */
data class ApplicationFilterRules(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "application_id") val applicationId: String,
    @ColumnInfo(name = "rule_id") val ruleId: Int
)
