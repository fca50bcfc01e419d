/*
 * Checks the on-device text classifier under Robolectric. The expected category order comes from
 * the tokenizer config asset. Spam, promotional and ordinary sample texts are classified, and the
 * predicted label, confidence and probability map are compared against that list. The tests also
 * check that classify gives null once the classifier is closed. They also check that
 * ClassifierExample.demonstrateUsage prints six categorised samples to standard output.
 */
package com.melrinex.notifiltration.model

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationClassifierTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun classifiesSpamAndSalesWithEveryProbabilityInConfigOrder() {
        val classifier = NotificationClassifier(context)
        // The config asset is read directly, so the expected order of probabilities comes from the
        // asset and is not copied into the test.
        val config = JSONObject(context.assets.open("ml/high_accuracy_tokenizer_config.json").bufferedReader().readText())
        val categories = config.getJSONArray("categories").let { array -> List(array.length()) { array.getString(it) } }

        // The !! makes the test fail at once if an open classifier returns null.
        val spam = classifier.classify("URGENT: You've won \$1000! Click here to claim your prize immediately!")!!
        assertEquals("spam", spam.predictedCategory)
        assertTrue(spam.confidence >= 0.8f)
        // keys.toList() checks order as well as content, so the probability map must iterate in
        // the same order as the config's categories.
        assertEquals(categories, spam.allProbabilities.keys.toList())
        // The 1e-4 tolerance absorbs float rounding when the probabilities are summed.
        assertEquals(1f, spam.allProbabilities.values.sum(), 1e-4f)
        // The reported confidence must be exactly the probability stored for the predicted
        // category.
        assertEquals(spam.confidence, spam.allProbabilities.getValue("spam"))

        val sale = classifier.classify("50% off sale! Limited time offer. Shop now and save on all items!")!!
        assertEquals("promotions", sale.predictedCategory)
        assertTrue(sale.confidence >= 0.8f)

        val ordinary = classifier.classify("Hey. Are we still on for lunch tomorrow?")!!
        // The ordinary message is held to no particular label, only to being neither spam nor
        // promotions.
        assertTrue(ordinary.predictedCategory !in setOf("spam", "promotions"))
    }

    @Test
    fun classifyGivesNullAfterClose() {
        val classifier = NotificationClassifier(context)
        // Closing first means classify runs on a released classifier, which must answer null and
        // not throw.
        classifier.close()
        assertNull(classifier.classify("URGENT: claim your prize"))
    }

    @Test
    fun exampleUsagePrintsEverySamplesCategoryAndProbabilities() {
        val printed = ByteArrayOutputStream()
        val original = System.out
        // An autoflushing PrintStream sends everything printed into the byte buffer. The finally
        // block restores the real stream even if demonstrateUsage throws, so later tests still
        // print normally.
        System.setOut(PrintStream(printed, true))
        try {
            ClassifierExample().demonstrateUsage(context)
        } finally {
            System.setOut(original)
        }
        val output = printed.toString()
        // The (?m) flag lets ^ match at every line start, so this counts the lines that begin with
        // "Category: ", one for each of six samples.
        assertEquals(6, Regex("(?m)^Category: ").findAll(output).count())
        assertTrue(output.contains("Category: spam"))
        assertTrue(output.contains("Category: promotions"))
        // A two-space indented "spam: " line shows the per-category probability listing was
        // printed too.
        assertTrue(output.contains("  spam: "))
    }
}
