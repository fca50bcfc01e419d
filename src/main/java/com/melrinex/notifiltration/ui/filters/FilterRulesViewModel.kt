/*
 * Supplies the filter-rule screen with a StateFlow of rules, each paired with its application
 * package names, and adds or deletes rules through the repository. The list combines the
 * repository's rule flow with a counter, and every emission re-reads the per-rule application
 * links. After each insert or delete the counter is bumped, so the links are reloaded even if the
 * rule flow emits nothing new.
 */
package com.melrinex.notifiltration.ui.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melrinex.notifiltration.database.FilterRuleEntity
import com.melrinex.notifiltration.database.FilterRuleRepository
import com.melrinex.notifiltration.database.FilterRuleType

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FilterRulesViewModel(private val filterRuleRepository: FilterRuleRepository) : ViewModel() {
    
    // Manual trigger for refreshing data when application filters change
    private val _refreshTrigger = MutableStateFlow(0)
    
    // Combined flow for filter rules - the filter rules with their application data
    val filterRules: StateFlow<List<FilterRuleWithApplications>> = combine(
        filterRuleRepository.getAllFilterRules(),
        _refreshTrigger
    ) { rules, _ ->
        rules.map { rule ->
            val applicationPackageNames = if (rule.filterAllApplications) {
                // A rule that covers all applications carries no package list, so no application
                // lookup is made for it.
                emptyList()
            } else {
                try {
                    // This lookup runs again for every rule on each emission of either combined
                    // flow.
                    filterRuleRepository.getApplicationFilterRulesForRule(rule.id)
                        .map { it.applicationId }
                } catch (e: Exception) {
                    // A failed lookup gives this one rule an empty package list instead of ending
                    // the whole combined flow.
                    emptyList()
                }
            }
            FilterRuleWithApplications(rule, applicationPackageNames)
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )
    
    fun addFilterRule(
        name: String = "",
        applicationPackageNames: List<String>,
        filterAllApplications: Boolean,
        keywords: List<String> = emptyList(),
        ruleType: FilterRuleType = FilterRuleType.KEYWORD,
        aiCategories: List<String> = emptyList()
    ) {
        // Every check below returns silently, so the caller gets no signal that nothing was saved.
        viewModelScope.launch {
            // Validation based on rule type
            when (ruleType) {
                FilterRuleType.KEYWORD -> {
                    // For example, a KEYWORD rule with an empty keyword list is never inserted,
                    // even if applications are selected.
                    if (keywords.isEmpty()) return@launch
                }
                FilterRuleType.AI -> {
                    if (aiCategories.isEmpty()) return@launch
                }
            }
            
            // Check application selection
            if (!filterAllApplications && applicationPackageNames.isEmpty()) return@launch
            
            // The package names are not stored on the rule itself but are passed separately to the
            // repository insert below.
            val filterRule = FilterRuleEntity(
                name = name,
                filterAllApplications = filterAllApplications,
                ruleType = ruleType,
                keywords = keywords,
                aiCategories = aiCategories
            )
            
            // Insert with multiple applications
            filterRuleRepository.insertFilterRuleWithApplications(filterRule, applicationPackageNames)
            
            // Trigger refresh to update UI data
            _refreshTrigger.value += 1
        }
    }
    
    fun deleteFilterRule(filterRuleWithApplications: FilterRuleWithApplications) {
        viewModelScope.launch {
            // Only the rule entity is handed to the repository, and the paired package list is not
            // used here.
            filterRuleRepository.delete(filterRuleWithApplications.filterRule)
            
            // Trigger refresh to update UI data
            _refreshTrigger.value += 1
        }
    }
}
