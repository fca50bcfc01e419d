/*
 * Room data access for filter rules: single-row writes, an observed list of every rule, and the
 * rules that apply to one package, both observed and read once.
 */
package com.melrinex.notifiltration.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface FilterRuleDao {
    /**
     * The Flow emits the current list and again after writes to the table.
     */
    @Query("SELECT * FROM filter_rules")
    fun getAllFilterRules(): Flow<List<FilterRuleEntity>>

    /**
     * Returns the row id SQLite gives the new rule.
     */
    @Insert
    suspend fun insert(filterRule: FilterRuleEntity): Long

    @Update
    suspend fun update(filterRule: FilterRuleEntity)

    @Delete
    suspend fun delete(filterRule: FilterRuleEntity)

    /**
     * Rules that cover every application, plus the rules linked to this package.
     */
    @Query("SELECT * FROM filter_rules WHERE filterAllApplications = 1 OR id IN (SELECT rule_id FROM application_filter_rules WHERE application_id = :packageName)")
    fun getFilterRulesForApplication(packageName: String): Flow<List<FilterRuleEntity>>

    /**
     * Same query as getFilterRulesForApplication, run once as a suspend call instead of observed.
     */
    @Query("SELECT * FROM filter_rules WHERE filterAllApplications = 1 OR id IN (SELECT rule_id FROM application_filter_rules WHERE application_id = :packageName)")
    suspend fun getFilterRulesForApplicationOnce(packageName: String): List<FilterRuleEntity>
}
