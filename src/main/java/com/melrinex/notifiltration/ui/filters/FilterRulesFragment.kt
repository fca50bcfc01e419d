/*
 * Shows the user's notification filter rules in a list and lets them create and delete rules. A
 * view model built in onCreate supplies a filterRules stream, which feeds the list adapter; when
 * the stream is empty, an animated guide replaces the list. New rules are built in a full-screen
 * dialog that collects a name, keywords or AI categories, and target apps (picked in a second,
 * searchable dialog). The rule is then validated, recorded as a PostHog event and handed to the
 * view model. Deletion goes through a confirmation dialog and follows the same path: event first,
 * then view model.
 */
package com.melrinex.notifiltration.ui.filters

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.database.FilterRuleRepository
import com.melrinex.notifiltration.database.FilterRuleType
import com.melrinex.notifiltration.database.NotificationDatabase
import com.melrinex.notifiltration.databinding.DialogAddFilterRuleBinding
import com.melrinex.notifiltration.databinding.DialogAppSelectionBinding
import com.melrinex.notifiltration.databinding.FragmentFilterRulesBinding
import com.melrinex.notifiltration.utils.AppInfoUtils
import com.melrinex.notifiltration.utils.NotificationFilterPreferences
import com.melrinex.notifiltration.utils.OnboardingPreferences
import com.posthog.PostHog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FilterRulesFragment : Fragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: FragmentFilterRulesBinding? = null
    /**
     * Non-null accessor for the binding; it throws if used before onCreateView or after
     * onDestroyView, so only view-lifetime code may call it.
     */
    private val binding get() = _binding!!

    private lateinit var filterRulesViewModel: FilterRulesViewModel
    private lateinit var filterRuleAdapter: FilterRuleAdapter
    private lateinit var onboardingPreferences: OnboardingPreferences
    /**
     * The running infinite arrow bounce, kept so a later empty list or onDestroyView can cancel
     * it.
     */
    private var arrowAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Database and Repository
        val applicationContext = requireActivity().applicationContext
        // The database and repository are built from the application context rather than the
        // activity, so they do not keep the activity alive.
        val database = NotificationDatabase.getDatabase(applicationContext)
        val repository =
                FilterRuleRepository(database.filterRuleDao(), database.applicationFilterRulesDao())
        val factory = FilterRulesViewModelFactory(repository)
        // Scoped to this fragment, so the same view model instance survives configuration changes;
        // the factory is only used when no instance exists yet.
        filterRulesViewModel =
                ViewModelProvider(this, factory)[FilterRulesViewModel::class.java]

        // Initialize onboarding preferences
        onboardingPreferences = OnboardingPreferences(applicationContext)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment manager attaches the returned
        // root itself.
        _binding = FragmentFilterRulesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before the collector below starts, since every emission calls
        // submitList on it.
        setupRecyclerView()

        // Handle Add Rule FAB Click
        binding.fabAddFilterRule.setOnClickListener {
            PostHog.capture("user click add rule")
            showAddFilterRuleDialog()
        }

        // Observe Filter Rules
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts from the latest
            // rules when it returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                filterRulesViewModel.filterRules.collect { rules ->
                    filterRuleAdapter.submitList(rules)
                    // Handle empty state vs rules
                    val hasRules = rules.isNotEmpty()
                    // The list and the empty-state guide are mutually exclusive: an empty emission
                    // shows the guide and arrow, while any rule hides them both.
                    binding.recyclerViewFilterRules.visibility =
                            if (hasRules) View.VISIBLE else View.GONE
                    binding.layoutEmptyStateGuide.visibility =
                            if (hasRules) View.GONE else View.VISIBLE
                    // Hide arrow when rules exist
                    binding.imageViewArrow.visibility =
                            if (hasRules) View.GONE else View.VISIBLE

                    // Start animations for empty state
                    if (!hasRules) {
                        // Runs on every empty emission, so each one restarts the card slide-ins
                        // and launches another FAB pulse.
                        animateGuideElements()
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // The adapter only reports which rule was tapped; confirmation, analytics and the actual
        // delete all happen in this callback.
        filterRuleAdapter =
                FilterRuleAdapter(
                        onDeleteClicked = { filterRuleWithApplications ->
                            AlertDialog.Builder(requireContext())
                                    .setTitle("Delete Filter Rule")
                                    .setMessage("Are you sure you want to delete this filter rule?")
                                    .setPositiveButton("Delete") { _, _ ->
                                        val rule = filterRuleWithApplications.filterRule
                                        // Rules that apply to all applications send an empty list;
                                        // otherwise each stored package name is turned into its
                                        // display name for the event.
                                        val applicationNames =
                                                if (rule.filterAllApplications) {
                                                    emptyList()
                                                } else {
                                                    filterRuleWithApplications
                                                            .applicationPackageNames
                                                            .map { packageName ->
                                                                AppInfoUtils.getAppDisplayName(
                                                                        requireContext(),
                                                                        packageName
                                                                )
                                                            }
                                                }

                                        // Mutable so the branch below can add type-specific
                                        // fields; rule_type is the enum name in lower case, for
                                        // example KEYWORD becomes keyword.
                                        val eventProperties = mutableMapOf<String, Any>(
                                                "rule_name" to rule.name,
                                                "rule_type" to rule.ruleType.name.lowercase(),
                                                "filter_all_applications" to
                                                        rule.filterAllApplications,
                                                "applications" to applicationNames,
                                        )

                                        // Keyword rules report their keywords and count, and AI
                                        // rules report their categories and count.
                                        when (rule.ruleType) {
                                            FilterRuleType.KEYWORD -> {
                                                eventProperties["keywords"] = rule.keywords
                                                eventProperties["keyword_count"] =
                                                        rule.keywords.size
                                            }
                                            FilterRuleType.AI -> {
                                                eventProperties["categories"] =
                                                        rule.aiCategories
                                                eventProperties["category_count"] =
                                                        rule.aiCategories.size
                                            }
                                        }

                                        // The event is captured before the delete is requested, so
                                        // it still carries the rule's data.
                                        PostHog.capture(
                                                "user delete rule",
                                                properties = eventProperties
                                        )

                                        // Runs only after Delete is pressed; choosing Cancel
                                        // dismisses the dialog without touching the rule.
                                        filterRulesViewModel.deleteFilterRule(
                                                filterRuleWithApplications
                                        )
                                    }
                                    .setNegativeButton("Cancel", null)
                                    .show()
                        }
                )
        binding.recyclerViewFilterRules.apply {
            adapter = filterRuleAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * All dialog state (keywords, selected packages) lives in locals captured by the listeners, so
     * each opening starts from an empty form.
     */
    private fun showAddFilterRuleDialog() {
        val dialogBinding = DialogAddFilterRuleBinding.inflate(LayoutInflater.from(requireContext()))
        
        // Access all views through dialogBinding
        val editTextRuleName = dialogBinding.editTextRuleName
        val checkboxFilterAllApplications = dialogBinding.checkboxFilterAllApplications
        val editTextKeyword = dialogBinding.editTextKeyword
        val buttonAddKeyword = dialogBinding.buttonAddKeyword
        val recyclerViewKeywords = dialogBinding.recyclerViewKeywords
        val buttonSelectApps = dialogBinding.buttonSelectApps
        val radioGroupRuleType = dialogBinding.radioGroupRuleType
        val radioKeywordRule = dialogBinding.radioKeywordRule
        val layoutKeywordsSection = dialogBinding.layoutKeywordsSection
        val layoutAiCategoriesSection = dialogBinding.layoutAiCategoriesSection
        val checkboxSpamCategory = dialogBinding.checkboxSpamCategory
        // The keyword and AI sections are switched by the rule type radio group below.
        val checkboxPromotionCategory = dialogBinding.checkboxPromotionCategory

        // Initially show select apps button
        buttonSelectApps.visibility = View.VISIBLE

        // Store selected applications
        var selectedPackageNames = mutableListOf<String>()

        // Setup keywords adapter
        val keywords = mutableListOf<String>()

        // Declared lateinit before assignment because the adapter's own removal callback has to
        // refer back to the adapter.
        lateinit var keywordTagAdapter: KeywordTagAdapter

        keywordTagAdapter = KeywordTagAdapter { keyword ->
            keywords.remove(keyword)
            // A copy is submitted so the adapter gets a snapshot, not the mutable list that later
            // adds and removes keep changing; the strip hides once the last keyword is removed.
            keywordTagAdapter.submitList(keywords.toList())
            recyclerViewKeywords.visibility =
                    if (keywords.isNotEmpty()) View.VISIBLE else View.GONE
        }

        recyclerViewKeywords.adapter = keywordTagAdapter
        // Keywords are shown as a horizontal strip of tags.
        recyclerViewKeywords.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Radio button listener for rule type
        radioGroupRuleType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Only the section for the checked type is visible; the other is hidden, not
                // cleared.
                R.id.radio_keyword_rule -> {
                    layoutKeywordsSection.visibility = View.VISIBLE
                    layoutAiCategoriesSection.visibility = View.GONE
                }
                R.id.radio_ai_rule -> {
                    layoutKeywordsSection.visibility = View.GONE
                    layoutAiCategoriesSection.visibility = View.VISIBLE
                }
            }
        }

        // Add keyword button listener
        buttonAddKeyword.setOnClickListener {
            // Input is trimmed, and blank or already-present keywords are ignored; for example,
            // typing "  sale " adds "sale", and a second "sale" does nothing. The check is
            // case-sensitive, so "Sale" would still be added.
            val keyword = editTextKeyword.text.toString().trim()
            if (keyword.isNotEmpty() && !keywords.contains(keyword)) {
                keywords.add(keyword)
                keywordTagAdapter.submitList(keywords.toList())
                editTextKeyword.text?.clear()
                recyclerViewKeywords.visibility = View.VISIBLE
            }
        }

        // Add keyword on keyboard Done action
        editTextKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Reuses the button's listener so the Done key applies the same trimming and
                // duplicate rules.
                buttonAddKeyword.performClick()
                true
            } else false
        }

        // The picker always opens with nothing ticked; pressing OK replaces the previous
        // selection, while Cancel keeps it because the callback is never invoked.
        buttonSelectApps.setOnClickListener {
            showAppSelectionDialog { selectedApps ->
                selectedPackageNames = selectedApps.toMutableList()
                // The button label reflects the count; for example, three apps picked gives the
                // selected_apps_count text with 3.
                buttonSelectApps.text =
                        if (selectedApps.isEmpty()) getString(R.string.select_applications)
                        else getString(R.string.selected_apps_count, selectedApps.size)
            }
        }

        // Checking "all applications" disables the picker and empties any earlier selection, so a
        // saved all-apps rule carries no package names.
        checkboxFilterAllApplications.setOnCheckedChangeListener { _, isChecked ->
            buttonSelectApps.isEnabled = !isChecked
            if (isChecked) {
                selectedPackageNames.clear()
                buttonSelectApps.text = getString(R.string.select_applications)
            }
        }

        // Create a full-screen dialog
        val isDarkTheme =
                (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
        // A plain Dialog with a Material NoActionBar theme is used so the form can fill the
        // screen; the dark variant is picked when the night-mode bits of uiMode equal
        // UI_MODE_NIGHT_YES.
        val dialog =
                Dialog(
                        requireContext(),
                        if (isDarkTheme) android.R.style.Theme_Material_NoActionBar
                        else android.R.style.Theme_Material_Light_NoActionBar
                )
        dialog.setContentView(dialogBinding.root)
        dialog.window?.apply {
            setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Together with the layout flags below, this lets the dialog content lay out behind
            // the system bars.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Setup cancel and add buttons
        dialogBinding.buttonCancelDialog.setOnClickListener {
            PostHog.capture("user cancel rule creation")
            dialog.dismiss()
        }
        // Validation runs in a fixed order (keywords, then AI categories, then applications); the
        // first failure shows a toast and returns, leaving the dialog open with its input intact.
        dialogBinding.buttonAddDialog.setOnClickListener {
            val ruleName = editTextRuleName.text.toString().trim()
            val isKeywordRule = radioKeywordRule.isChecked

            // Keyword rules need at least one keyword in the tag list; text still sitting in the
            // input field is not counted.
            if (isKeywordRule && keywords.isEmpty()) {
                Toast.makeText(
                        requireContext(),
                        getString(R.string.error_no_keywords),
                        Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // AI rules need at least one category ticked; this list is only used for the check and
            // is rebuilt later for saving.
            if (!isKeywordRule) {
                val aiCategories = mutableListOf<String>()
                if (checkboxSpamCategory.isChecked) aiCategories.add("spam")
                if (checkboxPromotionCategory.isChecked) aiCategories.add("promotion")

                if (aiCategories.isEmpty()) {
                    Toast.makeText(
                            requireContext(),
                            getString(R.string.error_no_ai_categories),
                            Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }

            // Validate that either all applications are selected OR specific applications are selected
            if (!checkboxFilterAllApplications.isChecked && selectedPackageNames.isEmpty()) {
                Toast.makeText(
                        requireContext(),
                        getString(R.string.error_no_applications),
                        Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Both branches capture a "user create rule" event with display names of the chosen
            // apps, then ask the view model to add the rule.
            if (isKeywordRule) {
                val applicationNames =
                        if (checkboxFilterAllApplications.isChecked) {
                            emptyList()
                        } else {
                            selectedPackageNames.map { packageName ->
                                AppInfoUtils.getAppDisplayName(requireContext(), packageName)
                            }
                        }

                val eventProperties = mutableMapOf<String, Any>(
                    "rule_name" to ruleName,
                    "rule_type" to "keyword",
                    "filter_all_applications" to checkboxFilterAllApplications.isChecked,
                    "applications" to applicationNames,
                    "keywords" to keywords,
                    "keyword_count" to keywords.size,
                )

                PostHog.capture("user create rule", properties = eventProperties)

                // The keyword rule passes no AI categories.
                filterRulesViewModel.addFilterRule(
                        name = ruleName,
                        applicationPackageNames = selectedPackageNames,
                        filterAllApplications =
                                checkboxFilterAllApplications.isChecked,
                        keywords = keywords,
                        ruleType = FilterRuleType.KEYWORD
                )
            } else {
                // Category strings are added in a fixed order, spam before promotion, so both
                // ticked gives [spam, promotion] and a count of 2.
                val aiCategories = mutableListOf<String>()
                if (checkboxSpamCategory.isChecked) aiCategories.add("spam")
                if (checkboxPromotionCategory.isChecked) aiCategories.add("promotion")
                
                val applicationNames =
                        if (checkboxFilterAllApplications.isChecked) {
                            emptyList()
                        } else {
                            selectedPackageNames.map { packageName ->
                                AppInfoUtils.getAppDisplayName(requireContext(), packageName)
                            }
                        }

                val eventProperties = mutableMapOf<String, Any>(
                    "rule_name" to ruleName,
                    "rule_type" to "ai",
                    "filter_all_applications" to checkboxFilterAllApplications.isChecked,
                    "applications" to applicationNames,
                    "categories" to aiCategories,
                    "category_count" to aiCategories.size,
                )

                PostHog.capture("user create rule", properties = eventProperties)

                // The AI rule passes no keywords.
                filterRulesViewModel.addFilterRule(
                        name = ruleName,
                        applicationPackageNames = selectedPackageNames,
                        filterAllApplications =
                                checkboxFilterAllApplications.isChecked,
                        ruleType = FilterRuleType.AI,
                        aiCategories = aiCategories
                )
            }
            // Reached only when validation passed and the rule was handed to the view model.
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds a searchable multi-select list of installed apps and reports the ticked package names
     * through onAppsSelected only when OK is pressed.
     */
    private fun showAppSelectionDialog(onAppsSelected: (List<String>) -> Unit) {
        // Inflate the app selection dialog layout
        val dialogBinding = DialogAppSelectionBinding.inflate(LayoutInflater.from(requireContext()))
        val editTextSearch = dialogBinding.editTextSearch
        val recyclerViewApps = dialogBinding.recyclerViewApps
        val buttonOk = dialogBinding.buttonOk
        val buttonCancel = dialogBinding.buttonCancel

        // Get notification filter preferences for exclude system apps setting
        val notificationFilterPreferences = NotificationFilterPreferences(requireContext())

        // Get installed apps
        val installedApps =
                AppInfoUtils.getInstalledApps(
                        requireContext(),
                        notificationFilterPreferences.isExcludeSystemAppsEnabled()
                )

        // Prepare app selection items
        val appSelectionItems = installedApps.map { AppSelectionItem(it, false) }.toMutableList()

        // Setup RecyclerView
        val adapter = AppSelectionAdapter { appInfo, isSelected ->
            // Update the selected state in the list
            appSelectionItems.find { it.appInfo.packageName == appInfo.packageName }?.isSelected =
                    isSelected
        }
        recyclerViewApps.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The full list is shown first; search later submits filtered views of the same item
        // objects.
        adapter.submitList(appSelectionItems)

        // Setup search functionality
        editTextSearch.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Matching is a case-insensitive substring test on the display name or the
                        // package name; for example, "ma" matches an app named "Maps". An empty
                        // query shows every app again.
                        val query = s?.toString()?.lowercase() ?: ""
                        val filteredList =
                                if (query.isEmpty()) {
                                    appSelectionItems
                                } else {
                                    appSelectionItems.filter { item ->
                                        item.appInfo.displayName.lowercase().contains(query) ||
                                                item.appInfo.packageName.lowercase().contains(query)
                                    }
                                }
                        adapter.submitList(filteredList)
                    }
                }
        )

        // Create dialog
        val dialog =
                AlertDialog.Builder(requireContext())
                        .setView(dialogBinding.root)
                        .create()

        // Selection is read from the full list, not the filtered one, so apps hidden by the
        // current search stay selected.
        buttonOk.setOnClickListener {
            val selectedPackages =
                    appSelectionItems.filter { it.isSelected }.map { it.appInfo.packageName }
            onAppsSelected(selectedPackages)
            dialog.dismiss()
        }

        // Cancel closes without calling back, so the caller's earlier selection is unchanged.
        buttonCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Plays the empty-state guide: an endless arrow bounce, staggered slide-ins of the three
     * example cards, and a delayed FAB pulse. It must only be called while the view binding
     * exists.
     */
    fun animateGuideElements() {
        // Animate Arrow with gentle bounce
        val animatorY =
                ObjectAnimator.ofFloat(binding.imageViewArrow, "translationY", 0f, -10f, 0f)
                        .apply {
                            // Each cycle moves the arrow up 10 pixels and back over one second,
                            // repeating until it is cancelled.
                            duration = 1000
                            repeatCount = ObjectAnimator.INFINITE
                            interpolator = AccelerateDecelerateInterpolator()
                        }
        // Only one arrow animator runs, however many empty lists arrive.
        arrowAnimator?.cancel()
        arrowAnimator = animatorY
        animatorY.start()

        // Animate example rules with staggered slide-in effect
        animateExampleRules()

        // Enhanced FAB animation
        animateEnhancedFab()
    }

    private fun animateExampleRules() {
        // Each call resets the three example cards to hidden and moved up 100 pixels, so repeated
        // empty lists replay the slide-in from the start.
        val rule1 = binding.cardExampleRule1
        val rule2 = binding.cardExampleRule2
        val rule3 = binding.cardExampleRule3

        // Start rules hidden and shifted up
        rule1.alpha = 0f
        rule2.alpha = 0f
        rule3.alpha = 0f
        rule1.translationY = -100f
        rule2.translationY = -100f
        rule3.translationY = -100f

        // Staggered animation delays
        viewLifecycleOwner.lifecycleScope.launch {
            // The stagger comes from these coroutine delays rather than startDelay, so the cards
            // begin at about 100, 300 and 500 milliseconds. The coroutine runs in the view's
            // lifecycle scope, so it stops if the view is destroyed.
            delay(100) // Initial delay
            animateRuleCard(rule1, 0)
            delay(200)
            animateRuleCard(rule2, 0)
            delay(200)
            animateRuleCard(rule3, 0)
        }
    }

    /**
     * Runs a fade-in and a slide from 100 pixels up in parallel over 400 milliseconds, after an
     * optional start delay in milliseconds.
     */
    private fun animateRuleCard(card: View, delay: Long) {
        ObjectAnimator.ofFloat(card, "alpha", 0f, 1f).apply {
            duration = 400
            startDelay = delay
            start()
        }
        
        ObjectAnimator.ofFloat(card, "translationY", -100f, 0f).apply {
            duration = 400
            startDelay = delay
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }


    /**
     * Waits two seconds, then pulses the FAB to 1.3 times its size and back. Each pulse lasts 800
     * milliseconds and repeatCount 5 gives six plays, about 4.8 seconds in total.
     */
    private fun animateEnhancedFab() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The launch is tied to the view lifecycle, so the wait ends with the view and the
            // binding is not reached after onDestroyView.
            delay(2000) // Delay before starting FAB animation
            // Pulse animation for more attention
            val scaleX =
                    ObjectAnimator.ofFloat(binding.fabAddFilterRule, "scaleX", 1f, 1.3f, 1f)
                            .apply {
                                duration = 800
                                interpolator = AccelerateDecelerateInterpolator()
                                repeatCount = 5
                            }

            val scaleY =
                    ObjectAnimator.ofFloat(binding.fabAddFilterRule, "scaleY", 1f, 1.3f, 1f)
                            .apply {
                                duration = 800
                                interpolator = AccelerateDecelerateInterpolator()
                                repeatCount = 5
                            }

            scaleX.start()
            scaleY.start()
        }
    }

    /**
     * The infinite arrow animator is cancelled here because it would otherwise keep running
     * against a destroyed view; the binding is then cleared so the old view hierarchy can be
     * released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        arrowAnimator?.cancel()
        _binding = null
    }
}
