/*
 * Gives the rest of the app one entry point to filter rules and to the rows that link a rule to
 * application package names. Each call is passed to one of two DAOs. Rules can be read either as a
 * Flow for observing or as a single list from a suspend call. The combined insert writes the rule
 * first so that its generated id can key the linking rows.
 */
package com.melrinex.notifiltration.database

import kotlinx.coroutines.flow.Flow

class FilterRuleRepository(
    private val filterRuleDao: FilterRuleDao,
    private val applicationFilterRulesDao: ApplicationFilterRulesDao
) {
    
    fun getAllFilterRules(): Flow<List<FilterRuleEntity>> {
        return filterRuleDao.getAllFilterRules()
    }
    
    suspend fun insert(filterRule: FilterRuleEntity): Long {
        return filterRuleDao.insert(filterRule)
    }
    
    /**
     * Callers may pass an empty list, and then only the rule row is written.
     */
    suspend fun insertFilterRuleWithApplications(
        filterRule: FilterRuleEntity,
        applicationPackageNames: List<String>
    ): Long {
        // First save the rule
        val ruleId = filterRuleDao.insert(filterRule)
        
        // Update the rule name here, it is only different when name is blank because in that case rule name should be 'Rule [ruleId]'
        if(filterRule.name == "") {
            // Only an exactly empty name is replaced, so a name made of spaces is kept. Example:
            // an empty-named rule stored as row 7 is updated with id 7 and name 'Rule 7', and the
            // id makes the update hit that row.
            val updatedRule = filterRule.copy(id = ruleId.toInt(), name = "Rule $ruleId")
            filterRuleDao.update(updatedRule)
        }

        // Then save the application relationships
        if (!filterRule.filterAllApplications && applicationPackageNames.isNotEmpty()) {
            // A rule set to filter all applications gets no linking rows even when names are
            // passed. Each other name gets one row pointing at the new rule id.
            for (packageName in applicationPackageNames) {
                val applicationFilterRule = ApplicationFilterRules(
                    applicationId = packageName,
                    ruleId = ruleId.toInt()
                )
                applicationFilterRulesDao.insert(applicationFilterRule)
            }
        }
        
        // The id from the first insert is returned unchanged, even when the rule was renamed.
        return ruleId
    }
    
    suspend fun delete(filterRule: FilterRuleEntity) {
        filterRuleDao.delete(filterRule)
    }
    
    suspend fun insertApplicationFilterRule(applicationFilterRule: ApplicationFilterRules) {
        applicationFilterRulesDao.insert(applicationFilterRule)
    }
    
    suspend fun deleteApplicationFilterRule(applicationFilterRule: ApplicationFilterRules) {
        applicationFilterRulesDao.delete(applicationFilterRule)
    }
    
    fun getFilterRulesForApplication(packageName: String): Flow<List<FilterRuleEntity>> {
        return filterRuleDao.getFilterRulesForApplication(packageName)
    }
    
    /**
     * This returns one list for coroutine code that needs the rules now, while the method above
     * returns a Flow to observe.
     */
    suspend fun getFilterRulesForApplicationOnce(packageName: String): List<FilterRuleEntity> {
        return filterRuleDao.getFilterRulesForApplicationOnce(packageName)
    }
    
    suspend fun getApplicationFilterRulesForRule(ruleId: Int): List<ApplicationFilterRules> {
        return applicationFilterRulesDao.getByRuleId(ruleId)
    }
    
    suspend fun getApplicationFilterRulesForApplication(packageName: String): List<ApplicationFilterRules> {
        return applicationFilterRulesDao.getByApplicationId(packageName)
    }
    
    /**
     * This removes only the linking rows, and the rule row stays until delete is called.
     */
    suspend fun deleteApplicationFilterRulesForRule(ruleId: Int) {
        applicationFilterRulesDao.deleteByRuleId(ruleId)
    }
    
    suspend fun deleteApplicationFilterRulesForApplication(packageName: String) {
        applicationFilterRulesDao.deleteByApplicationId(packageName)
    }
}
