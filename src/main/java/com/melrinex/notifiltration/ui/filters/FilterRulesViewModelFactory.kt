/*
 * Factory that builds FilterRulesViewModel with the repository it was given; any other requested
 * class is rejected.
 */
package com.melrinex.notifiltration.ui.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melrinex.notifiltration.database.FilterRuleRepository

class FilterRulesViewModelFactory(
    private val filterRuleRepository: FilterRuleRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of FilterRulesViewModel.
        if (modelClass.isAssignableFrom(FilterRulesViewModel::class.java)) {
            // The cast is unchecked, which the Suppress annotation covers.
            return FilterRulesViewModel(filterRuleRepository) as T
        }
        // The message names the requested class.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
