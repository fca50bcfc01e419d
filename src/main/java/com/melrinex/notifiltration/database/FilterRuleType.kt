/*
 * Two kinds of filter rule: keyword matching or AI.
 */
package com.melrinex.notifiltration.database

enum class FilterRuleType {
    KEYWORD,
    AI
}
