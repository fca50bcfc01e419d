/*
 * Robolectric tests of the filter rule and notification repositories against the real Room
 * database. Rule tests insert through FilterRuleRepository and read back through its Flow and
 * suspend queries; the notification test seeds rows and image files of set ages and checks what
 * pruning keeps.
 */
package com.melrinex.notifiltration.database

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.melrinex.notifiltration.capturedNotification
import com.melrinex.notifiltration.resetSingletons
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * The Robolectric application context, new for each test.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * getDatabase hands out a singleton, which tearDown clears so each test gets its own database.
     */
    private val database = NotificationDatabase.getDatabase(context)
    private val rules = FilterRuleRepository(database.filterRuleDao(), database.applicationFilterRulesDao())

    @After
    fun tearDown() = resetSingletons()

    /**
     * Defaults to a KEYWORD rule with the single keyword sale and no categories.
     */
    private fun rule(name: String, allApps: Boolean, keywords: List<String> = listOf("sale")) =
        FilterRuleEntity(name = name, filterAllApplications = allApps, ruleType = FilterRuleType.KEYWORD,
            keywords = keywords, aiCategories = emptyList())

    @Test
    fun blankNameBecomesRuleWithTheNewId() = runBlocking {
        // Inserted first, so it is first in the list checked below.
        rules.insertFilterRuleWithApplications(rule("Named", true), emptyList())
        // A blank name is replaced by Rule followed by the id the insert returns; with an empty
        // table that is Rule 2.
        val id = rules.insertFilterRuleWithApplications(rule("", true), emptyList())
        // first takes the Flow's first emission, the list as stored now.
        assertEquals(listOf("Named", "Rule $id"), rules.getAllFilterRules().first().map { it.name })
    }

    @Test
    fun rulesForAnAppAreItsLinkedRulesAndTheAllAppsRules() = runBlocking {
        val limited = rules.insertFilterRuleWithApplications(rule("Shop only", false), listOf("com.example.shop"))
        // An all-applications rule given a link package still stores no links, as the check on it
        // below shows.
        val everyApp = rules.insertFilterRuleWithApplications(rule("All", true), listOf("com.example.ignored"))

        // com.example.shop gets both its linked rule and the all-applications rule.
        assertEquals(setOf(limited, everyApp).map { it.toInt() }.toSet(),
            rules.getFilterRulesForApplicationOnce("com.example.shop").map { it.id }.toSet())
        // A package with no links gets only the all-applications rule.
        assertEquals(listOf(everyApp.toInt()), rules.getFilterRulesForApplication("com.example.mail").first().map { it.id })
        assertEquals(listOf("com.example.shop"), rules.getApplicationFilterRulesForRule(limited.toInt()).map { it.applicationId })
        assertTrue(rules.getApplicationFilterRulesForRule(everyApp.toInt()).isEmpty())
    }

    @Test
    fun deletingARuleRemovesItsLinks() = runBlocking {
        // Two links are stored for the one rule.
        val id = rules.insertFilterRuleWithApplications(rule("Shop", false), listOf("com.example.shop", "com.example.mail"))
        // single fails unless exactly one rule is stored.
        val stored = rules.getAllFilterRules().first().single()

        // Deleting the rule also removes its link rows.
        rules.delete(stored)

        assertTrue(rules.getApplicationFilterRulesForRule(id.toInt()).isEmpty())
        assertTrue(rules.getApplicationFilterRulesForApplication("com.example.mail").isEmpty())
        // With the links gone and the rule not covering every app, the shop package matches no
        // rule.
        assertTrue(rules.getFilterRulesForApplicationOnce("com.example.shop").isEmpty())
    }

    @Test
    fun keywordsComeBackAsTyped() = runBlocking {
        // Commas, quotes, backslashes and brackets all sit inside keywords to check that they
        // survive storage unchanged.
        val keywords = listOf("sale, today", "\"quoted\"", "back\\slash", "[x]")
        rules.insertFilterRuleWithApplications(rule("Odd", true, keywords), emptyList())
        assertEquals(keywords, rules.getAllFilterRules().first().single().keywords)
    }

    @Test
    fun pruneRemovesRowsOlderThanSevenDaysWithTheirImages() = runBlocking {
        val notifications = NotificationRepository(context)
        // Images live in a subfolder of filesDir, named by the repository's IMAGE_SUBDIR.
        val imageDir = File(context.filesDir, NotificationRepository.IMAGE_SUBDIR).apply { mkdirs() }
        val oldImage = File(imageDir, "old.png").apply { writeText("png") }
        val newImage = File(imageDir, "new.png").apply { writeText("png") }
        val now = System.currentTimeMillis()
        // Eight days old, past the seven-day limit, with an image file.
        notifications.upsert(capturedNotification("old", now - TimeUnit.DAYS.toMillis(8), largeIconUri = Uri.fromFile(oldImage).toString()))
        // Six days old, inside the limit.
        notifications.upsert(capturedNotification("new", now - TimeUnit.DAYS.toMillis(6), largeIconUri = Uri.fromFile(newImage).toString()))

        // Pruning deletes old rows together with the image files their rows point to.
        notifications.pruneOldNotifications()

        assertNull(notifications.getNotificationByKey("old"))
        assertNotNull(notifications.getNotificationByKey("new"))
        // The old row's image is deleted and the new row's image is kept.
        assertFalse(oldImage.exists())
        assertTrue(newImage.exists())
        // Only the six-day-old row remains.
        assertEquals(1, notifications.getCount())
    }
}
