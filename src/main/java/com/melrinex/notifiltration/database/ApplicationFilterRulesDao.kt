/*
 * Room data access for the rule-to-application links: single rows by entity, or every link of one
 * rule or one package by key.
 */
package com.melrinex.notifiltration.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ApplicationFilterRulesDao {
    @Insert
    suspend fun insert(applicationFilterRule: ApplicationFilterRules)

    /**
     * Room matches the row by its primary key id alone, so an entity with id 0 deletes nothing.
     */
    @Delete
    suspend fun delete(applicationFilterRule: ApplicationFilterRules)

    @Query("SELECT * FROM application_filter_rules WHERE rule_id = :ruleId")
    suspend fun getByRuleId(ruleId: Int): List<ApplicationFilterRules>

    @Query("SELECT * FROM application_filter_rules WHERE application_id = :packageName")
    suspend fun getByApplicationId(packageName: String): List<ApplicationFilterRules>

    /**
     * Removes every link of the rule at once; a rule with no links is a no-op.
     */
    @Query("DELETE FROM application_filter_rules WHERE rule_id = :ruleId")
    suspend fun deleteByRuleId(ruleId: Int)

    /**
     * Removes every link of the package, whatever rules they point to.
     */
    @Query("DELETE FROM application_filter_rules WHERE application_id = :packageName")
    suspend fun deleteByApplicationId(packageName: String)
}
