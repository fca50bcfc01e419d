/*
 * Shows filter rules in a RecyclerView, each with its name, its type, the apps it applies to and
 * its keywords or AI categories, plus a delete button that passes the rule to onDeleteClicked.
 * bind sets every text field on every call, so a reused holder never keeps a previous rule's text.
 */
package com.melrinex.notifiltration.ui.filters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.database.FilterRuleType
import com.melrinex.notifiltration.databinding.ItemFilterRuleBinding
import com.melrinex.notifiltration.utils.AppInfoUtils

class FilterRuleAdapter(
    private val onDeleteClicked: (FilterRuleWithApplications) -> Unit
) : ListAdapter<FilterRuleWithApplications,
        FilterRuleAdapter.FilterRuleViewHolder>(FilterRuleDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterRuleViewHolder {
        val binding = ItemFilterRuleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FilterRuleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterRuleViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class FilterRuleViewHolder(
        private val binding: ItemFilterRuleBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder in init and looks up the rule by position at
            // click time, so a reused holder deletes the rule it currently shows. Clicks during
            // removal (NO_POSITION) are ignored.
            binding.buttonDeleteFilterRule.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val rule = getItem(position)
                    onDeleteClicked(rule)
                }
            }
        }

        fun bind(filterRuleWithApplications: FilterRuleWithApplications) {
            val rule = filterRuleWithApplications.filterRule
            val applications = filterRuleWithApplications.applicationPackageNames

            val context = itemView.context

            // An empty name falls back to the ID, for example "Rule 12".
            binding.textViewRuleName.text = if (rule.name.isNotEmpty()) {
                rule.name
            } else {
                "Rule ${rule.id}"
            }

            // This when is an expression, so every FilterRuleType needs a branch here.
            binding.textViewRuleType.text = when (rule.ruleType) {
                FilterRuleType.KEYWORD -> context.getString(R.string.rule_type_keyword)
                FilterRuleType.AI -> context.getString(R.string.rule_type_ai)
            }

            if (rule.filterAllApplications) {
                binding.textViewApplicationNames.text = context
                    .getString(R.string.all_applications)
            } else {
                // Each package is turned into its display name through AppInfoUtils and the names
                // are joined with ", ". An empty list joins to an empty string, which the check at
                // the end of bind replaces.
                val applicationNames = applications.map {
                    AppInfoUtils.getAppDisplayName(context, it)
                }

                binding.textViewApplicationNames.text = applicationNames.joinToString(", ")
            }

            when (rule.ruleType) {
                FilterRuleType.KEYWORD -> {
                    binding.textViewContentLabel.text = context.getString(R.string.label_keywords)
                    val keywords = rule.keywords
                    binding.textViewContent.text = keywords.joinToString(", ")
                    // When there are no keywords, the joined text is replaced with the
                    // not-specified label.
                    if (keywords.isEmpty()) {
                        binding.textViewContent.text = context.getString(R.string.not_specified)
                    }
                }

                FilterRuleType.AI -> {
                    binding.textViewContentLabel.text = context.getString(R.string.label_ai_categories)
                    // Only "spam" and "promotion" have localized labels, and any other category
                    // shows its raw value; for example, ["spam", "news"] shows the spam label and
                    // then news.
                    val aiCategories = rule.aiCategories.map { category ->
                        when (category) {
                            "spam" -> context.getString(R.string.ai_category_spam)
                            "promotion" -> context.getString(R.string.ai_category_promotion)
                            else -> category
                        }
                    }
                    binding.textViewContent.text = aiCategories.joinToString(", ")
                    if (rule.aiCategories.isEmpty()) {
                        binding.textViewContent.text = context.getString(R.string.not_specified)
                    }
                }
            }

            // This runs last so that it overrides the names set above; rules that apply to all
            // applications are left as they are.
            if (applications.isEmpty() && !rule.filterAllApplications) {
                binding.textViewApplicationNames.text = context.getString(R.string.not_specified)
            }
        }
    }
}
