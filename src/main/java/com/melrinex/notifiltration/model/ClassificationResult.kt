/*
 * Carries the top category, its score, and every category's score.
 */
package com.melrinex.notifiltration.model

data class ClassificationResult(
    val predictedCategory: String,
    val confidence: Float,
    val allProbabilities: Map<String, Float>
)
