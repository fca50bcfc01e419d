/*
 * Exercises the filter-rules tab of MainActivity. The add-rule dialog is opened from the floating
 * button, and the tests cover refusing incomplete input, adding keyword and AI rules, choosing
 * apps from a searchable picker, and deleting a rule after confirmation. Every click idles the
 * main looper, and each dialog is taken as ShadowDialog's latest one. The rule list is awaited
 * because its rows arrive asynchronously.
 */
package com.melrinex.notifiltration.ui

import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.MainActivity
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.awaitValue
import com.melrinex.notifiltration.launchTab
import com.melrinex.notifiltration.resetSingletons
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FilterRulesScreenTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = resetSingletons()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openAddDialog(activity: MainActivity): Dialog {
        activity.findViewById<View>(R.id.fab_add_filter_rule).performClick()
        idle()
        // The latest dialog is the one the floating-button click just opened.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Each click idles the looper, so work posted by the click listener has run before the test
     * asserts.
     */
    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Dialog.addKeyword(keyword: String) {
        findViewById<EditText>(R.id.edit_text_keyword).setText(keyword)
        click(R.id.button_add_keyword)
    }

    private fun ruleRows(activity: MainActivity, count: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_filter_rules)
        // Waits until the list is visible and has exactly count children. The list and the
        // empty-state guide switch places, and rows may still be loading.
        return awaitValue { List(list.childCount) { list.getChildAt(it) }.takeIf { it.size == count && list.visibility == View.VISIBLE } }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun install(packageName: String, label: String, system: Boolean) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                // FLAG_SYSTEM marks the package as a system app. The picker test expects "System
                // Shop" to be left out even though it contains "shop".
                if (system) flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
    }

    @Test
    fun addDialogRefusesAnIncompleteRuleWithItsError() {
        val activity = launchTab(R.id.navigation_filters)
        // With no rules yet, the empty-state guide is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_empty_state_guide).visibility)
        val dialog = openAddDialog(activity)

        // Checks run in order. A keyword rule with no keywords gives error_no_keywords. An AI rule
        // with no category gives error_no_ai_categories. An AI rule with a category but no apps
        // gives error_no_applications. The dialog stays open after each refusal.
        dialog.click(R.id.button_add_dialog)
        assertEquals(context.getString(R.string.error_no_keywords), ShadowToast.getTextOfLatestToast())

        dialog.click(R.id.radio_ai_rule)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.layout_ai_categories_section).visibility)
        dialog.click(R.id.button_add_dialog)
        assertEquals(context.getString(R.string.error_no_ai_categories), ShadowToast.getTextOfLatestToast())

        dialog.click(R.id.checkbox_spam_category)
        dialog.click(R.id.button_add_dialog)
        assertEquals(context.getString(R.string.error_no_applications), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun keywordRuleForAllApplicationsIsListedAndDeletedAfterConfirmation() {
        val activity = launchTab(R.id.navigation_filters)
        val dialog = openAddDialog(activity)
        dialog.addKeyword("sale")
        dialog.addKeyword("offer")
        dialog.addKeyword("gone")
        val tags = dialog.findViewById<RecyclerView>(R.id.recycler_view_keywords)
        val third = awaitValue {
            // The tag list inside the dialog is measured and laid out by hand on each try until
            // its third child exists.
            tags.measure(0, 0)
            tags.layout(0, 0, 1000, 200)
            tags.getChildAt(2)
        }
        assertEquals("gone", third.text(R.id.text_view_keyword))
        // Removing "gone" leaves "sale, offer", which the rule row shows later.
        third.findViewById<View>(R.id.button_remove_keyword).performClick()
        // Checking "all applications" satisfies the app requirement without the picker.
        dialog.click(R.id.checkbox_filter_all_applications)
        dialog.click(R.id.button_add_dialog)
        assertFalse(dialog.isShowing)

        val row = ruleRows(activity, 1).single()
        // No name was typed, so the first rule gets the default name "Rule 1".
        assertEquals("Rule 1", row.text(R.id.text_view_rule_name))
        assertEquals(context.getString(R.string.rule_type_keyword), row.text(R.id.text_view_rule_type))
        assertEquals("sale, offer", row.text(R.id.text_view_content))
        assertEquals(context.getString(R.string.all_applications), row.text(R.id.text_view_application_names))

        row.findViewById<View>(R.id.button_delete_filter_rule).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitValue { activity.findViewById<View>(R.id.layout_empty_state_guide).takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun aiRuleForAppsChosenFromTheSearchableInstalledList() {
        install("com.example.shop", "Shop", system = false)
        install("com.example.mail", "Mail", system = false)
        install("com.example.system", "System Shop", system = true)
        val activity = launchTab(R.id.navigation_filters)
        val addDialog = openAddDialog(activity)
        addDialog.findViewById<EditText>(R.id.edit_text_rule_name).setText("Shop promotions")
        addDialog.click(R.id.radio_ai_rule)
        addDialog.click(R.id.checkbox_promotion_category)

        addDialog.click(R.id.button_select_apps)
        val appDialog = ShadowDialog.getLatestDialog()
        // Searching "shop" must leave only the non-system "Shop". "Mail" fails the search, and
        // "System Shop" is a system app.
        appDialog.findViewById<EditText>(R.id.edit_text_search).setText("shop")
        idle()
        val apps = appDialog.findViewById<RecyclerView>(R.id.recycler_view_apps)
        // The adapter diffs the searched list off the main thread, so the rows change a moment later.
        val shown = awaitValue {
            List(apps.childCount) { apps.getChildAt(it) }.takeIf { rows -> rows.map { it.text(R.id.text_view_app_name) } == listOf("Shop") }
        }
        shown.single().findViewById<CheckBox>(R.id.checkbox_app).performClick()
        appDialog.click(R.id.button_ok)
        // The select-apps button shows the selected count, formatted with 1.
        assertEquals(context.getString(R.string.selected_apps_count, 1),
            addDialog.findViewById<Button>(R.id.button_select_apps).text.toString())
        addDialog.click(R.id.button_add_dialog)

        val row = ruleRows(activity, 1).single()
        assertEquals("Shop promotions", row.text(R.id.text_view_rule_name))
        // An AI rule shows its localized category names as its content, and its chosen app's label
        // as its apps.
        assertEquals(context.getString(R.string.ai_category_promotion), row.text(R.id.text_view_content))
        assertEquals("Shop", row.text(R.id.text_view_application_names))
    }
}
