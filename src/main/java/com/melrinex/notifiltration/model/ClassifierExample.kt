/*
 * Runs the classifier over six fixed sample texts and prints a report for each one that
 * classifies. The report gives the text's first 50 characters, the top category, its confidence as
 * a percentage, and every category's percentage. Texts whose classify call returns null are
 * skipped with no output. The classifier is closed only after every sample has been processed.
 */
package com.melrinex.notifiltration.model

import android.content.Context

class ClassifierExample {

    /**
     * Example usage of the NotificationClassifier: classifies a few sample texts
     * and prints the results.
     */
    fun demonstrateUsage(context: Context) {
        // Initialize the classifier
        val classifier = NotificationClassifier(context)

        // Example notifications for testing
        val testNotifications = listOf(
            "Your verification code is 123456. Please enter this code to verify your account.",
            "New discussion post in the forum about tech updates. Check out the latest replies!",
            "50% off sale! Limited time offer. Shop now and save on all items!",
            "John shared a photo with you on Facebook. See what your friends are up to!",
            "Security update: Your account settings have been changed. Review now.",
            "URGENT: You've won $1000! Click here to claim your prize immediately!"
        )

        // Classify each notification
        testNotifications.forEach { notification ->
            classifier.classify(notification)?.let { result ->
                println("Email: ${notification.take(50)}...")
                println("Category: ${result.predictedCategory}")
                // Scores are multiplied by 100 and shown with two decimals, so 0.8734 prints as
                // 87.34%. String.format uses the default locale's decimal separator.
                println("Confidence: ${String.format("%.2f", result.confidence * 100)}%")
                println("All probabilities:")
                // The map comes from toMap, which keeps insertion order, so categories print in
                // config order.
                result.allProbabilities.forEach { (category, probability) ->
                    println("  $category: ${String.format("%.2f", probability * 100)}%")
                }
                println("---")
            }
        }

        // Clean up resources
        classifier.close()
    }
}
