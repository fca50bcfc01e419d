package com.melrinex.notifiltration.service

import android.app.Notification
import android.app.Notification.CATEGORY_ALARM
import android.app.Notification.CATEGORY_CALL
import android.app.Notification.CATEGORY_EMAIL
import android.app.Notification.CATEGORY_EVENT
import android.app.Notification.CATEGORY_LOCATION_SHARING
import android.app.Notification.CATEGORY_MESSAGE
import android.app.Notification.CATEGORY_MISSED_CALL
import android.app.Notification.CATEGORY_NAVIGATION
import android.app.Notification.CATEGORY_PROGRESS
import android.app.Notification.CATEGORY_REMINDER
import android.app.Notification.CATEGORY_STOPWATCH
import android.app.Notification.CATEGORY_TRANSPORT
import android.app.Notification.CATEGORY_VOICEMAIL
import android.app.Notification.EXTRA_IS_GROUP_CONVERSATION
import android.app.Notification.EXTRA_PROGRESS_INDETERMINATE
import android.app.Notification.EXTRA_PROGRESS_MAX
import android.app.Notification.EXTRA_TEMPLATE
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import com.melrinex.notifiltration.database.FilterRuleRepository
import com.melrinex.notifiltration.database.FilterRuleType
import com.melrinex.notifiltration.database.NotificationDatabase
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.database.NotificationRepository
import com.melrinex.notifiltration.model.ClassificationResult
import com.melrinex.notifiltration.model.NotificationClassifier
import com.melrinex.notifiltration.utils.NLog
import com.melrinex.notifiltration.utils.NotificationFilterPreferences
import com.posthog.PostHog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * Service that listens for notifications and extracts specific data
 * Filters notifications based on defined rules using CoroutineScope & Coroutine Dispatcher
 */
class NotificationListenerService : android.service.notification.NotificationListenerService() {
    companion object {
        private const val TAG = "NotificationListener"
    }

    // Use a coroutine scope with IO dispatcher for database operations
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // Repositories
    private lateinit var notifRepository: NotificationRepository
    private lateinit var filterRuleRepository: FilterRuleRepository
    private lateinit var filterPreferences: NotificationFilterPreferences
    private lateinit var recentlyFilteredNotificationManager: RecentlyFilteredNotificationManager

    /**
     * The lateinit fields must be set here, before any notification callback uses them.
     */
    override fun onCreate() {
        super.onCreate()
        notifRepository = NotificationRepository(this)
        val notificationDatabase = NotificationDatabase.getDatabase(this)
        filterRuleRepository = FilterRuleRepository(
            notificationDatabase.filterRuleDao(),
            notificationDatabase.applicationFilterRulesDao(),
        )
        filterPreferences = NotificationFilterPreferences(this)
        recentlyFilteredNotificationManager = RecentlyFilteredNotificationManager.getInstance(this)
        NLog.i(TAG, "NotificationListenerService created")
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        if (sbn == null) return

        val notification = sbn.notification
        NLog.d(TAG, "=== onNotificationPosted ===")
        NLog.d(TAG, "Package: ${sbn.packageName}")
        NLog.d(TAG, "ID: ${sbn.id}")
        NLog.d(TAG, "Key: ${sbn.key}")
        NLog.d(TAG, "Tag: ${sbn.tag}")
        NLog.d(TAG, "PostTime: ${sbn.postTime}")
        NLog.d(TAG, "Title: ${notification.extras.getString(Notification.EXTRA_TITLE)}")
        NLog.d(TAG, "Text: ${notification.extras.getString(Notification.EXTRA_TEXT)}")
        NLog.d(TAG, "Group: ${notification.group}")
        NLog.d(TAG, "IsGroupSummary: ${notification.flags and Notification.FLAG_GROUP_SUMMARY != 0}")
        NLog.d(
            TAG,
            "DontFilter: ${notification.extras.getBoolean(RecentlyFilteredNotificationManager.EXTRA_DONT_FILTER)}"
        )

        // Only this app's own reposts may skip filtering. Another package setting "dont_filter" is
        // still filtered. Without this check, a notification this app restores would be cancelled
        // again.
        if (sbn.packageName == this.packageName &&
            notification.extras.getBoolean(RecentlyFilteredNotificationManager.EXTRA_DONT_FILTER)
        ) {
            NLog.d(TAG, "Skipping filtering for restored notification")

            // This is restored notification so we want to skip it.
            return
        }


        NLog.d(TAG, "Filtering starts: ${notification.extras.getString(Notification.EXTRA_TITLE)}")
        NLog.d(TAG, "id: ${sbn.id} extras: ${toCustomString(notification.extras)}")
        val packageName = sbn.packageName
        val postTime = sbn.postTime

        val notificationBundle = notification.extras
        val notificationTitle = extractNotificationText(notificationBundle, Notification.EXTRA_TITLE)
        val notificationText = extractNotificationText(notificationBundle, Notification.EXTRA_TEXT)
        val notificationStyleInfo = extractNotificationStyleInfo(notification)
        // The filter decision only controls cancelling; the notification is saved below either
        // way.
        val shouldFilterNotification = shouldFilterNotification(sbn)
        NLog.d(TAG, "Should be filtered: $shouldFilterNotification")

        var filteringCategory: String? = null
        var result: ClassificationResult? = null

        if (shouldFilterNotification) {

            var wasFilteredOut = false
            var error: Exception? = null

            try {
                // This blocks the calling thread until the rules load. The decision must be known
                // before this callback returns, and saving depends on it.
                val applicationRules = runBlocking {
                    filterRuleRepository.getFilterRulesForApplicationOnce(packageName)
                }
                // Rules are tried in stored order and the first match wins through break. An
                // exception in an AI rule also ends the loop, so rules after it are not tried for
                // this notification.
                for (rule in applicationRules) {
                    when (rule.ruleType) {
                        FilterRuleType.KEYWORD -> {
                            // An empty keyword list never matches, and the loop goes on to the
                            // next rule.
                            if (rule.keywords.isNotEmpty()) {
                                // Null parts are dropped and the rest are lowercased and joined by
                                // spaces. Title "Sale" and text "50% off" give "sale 50% off".
                                val textToCheck = listOfNotNull(
                                    notificationTitle?.lowercase(),
                                    notificationText?.lowercase(),
                                    notificationStyleInfo.bigText?.lowercase()
                                ).joinToString(" ")

                                // The first keyword found is reported. It is escaped and must not
                                // touch a word character on either side, so "sale" matches "big
                                // sale today" but not "wholesale", and "50%" matches "50% off".
                                val matchedKeyword =
                                    rule.keywords
                                        .find { keyword ->
                                            val pattern =
                                                """(?U)(?<!\w)${Regex.escape(keyword.lowercase())}(?!\w)""".toRegex()
                                            pattern.containsMatchIn(textToCheck)
                                        }

                                if (matchedKeyword != null) {
                                    PostHog.capture(
                                        event = "notification is filtered",
                                        properties = mapOf(
                                            "package_name" to packageName,
                                            "rule_name" to rule.name,
                                            "rule_type" to "keyword",
                                            "matching_keyword" to matchedKeyword
                                        )
                                    )
                                    NLog.d(
                                        TAG,
                                        "Notification filtered by keyword rule: ${rule.keywords}"
                                    )
                                    filteringCategory = NotificationEntity.CATEGORY_RULE
                                    // The notification is recorded before it is cancelled, and it
                                    // is still saved to the database afterwards.
                                    recentlyFilteredNotificationManager.addFilteredNotification(sbn)
                                    cancelNotification(sbn.key)
                                    wasFilteredOut = true
                                    break
                                }
                            }
                        }

                        FilterRuleType.AI -> {
                            // With no categories to match, the classifier is not run at all.
                            if (rule.aiCategories.isEmpty()) continue

                            // A fresh classifier is built and closed for every AI rule, so with
                            // two AI rules the text is classified twice and result holds the
                            // second run.
                            val classifier = NotificationClassifier(this)
                            // A missing title or text is left out, so text "Hi" alone is
                            // classified as "Hi".
                            result = classifier.classify(listOfNotNull(notificationTitle, notificationText).joinToString(". "))
                            classifier.close()

                            val predictedCategory = result?.predictedCategory
                            // The category is set before the decision. It is cleared below unless
                            // a rule actually cancelled the notification, so a stored category
                            // means the notification was filtered.
                            filteringCategory = predictedCategory

                            try {
                                NLog.d(TAG, "Predicted category: $predictedCategory")

                                val predictionConfidence = result?.confidence ?: 0f
                                // The classifier's label is "promotions" but the rule is checked
                                // for "promotion", so both spellings must stay as they are unless
                                // rules and model change together. Any other label, "spam" and
                                // "promotions" aside, never filters.
                                val shouldFilterAINotification =
                                    when (predictedCategory) {
                                        "spam" -> rule.aiCategories.contains("spam")

                                        "promotions" -> rule.aiCategories.contains("promotion")

                                        else -> false
                                    }

                                // The threshold is inclusive: 0.8 filters and 0.79 does not. With
                                // no result the confidence is 0, so a failed classification never
                                // filters.
                                if ((0.8f <= predictionConfidence) && shouldFilterAINotification) {
                                    PostHog.capture(
                                        event = "notification is filtered",
                                        properties = mapOf(
                                            "package_name" to packageName,
                                            "rule_name" to rule.name,
                                            "rule_type" to "ai",
                                            "predicted_category" to (predictedCategory ?: "unknown"),
                                            "prediction_confidence" to predictionConfidence
                                        )
                                    )

                                    NLog.d(
                                        TAG,
                                        "Notification filtered by AI rule with categories: ${rule.aiCategories}, predicted: $predictedCategory"
                                    )
                                    recentlyFilteredNotificationManager.addFilteredNotification(sbn)
                                    cancelNotification(sbn.key)
                                    wasFilteredOut = true
                                    break
                                }
                            } catch (e: Exception) {
                                // An error in the decision step stops all later rules, not just
                                // this one.
                                error = e
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // This also catches failures from loading the rules and from building keyword
                // regexes. Such an error is only logged, and the notification stays visible and is
                // still saved.
                error = e
            }

            if (error != null) {
                NLog.e(TAG, "Error checking filter rules", error)
            }

            // Clearing here keeps a category from a rule that did not match out of the saved row.
            if (!wasFilteredOut) {
                filteringCategory = null
            }
        }

        // Group summaries are never stored, whether or not they were filtered. With the group
        // summary exclusion off, they can still be cancelled above.
        val isGroupSummary = (sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY) != 0
        if (!isGroupSummary) {
            // Convert extras bundle to a string for storage
            val extrasJson = notificationBundle?.let { toCustomString(it) }

            // Save notification to database (only if not a group summary)
            saveNotification(
                notificationKey = sbn.key,
                packageName = packageName,
                title = notificationTitle,
                text = notificationText,
                postTime = postTime,
                extrasPayload = extrasJson,
                category = filteringCategory,
                confidence = result?.confidence ?: 0f, // Use actual confidence if available
                allProbabilities = result?.allProbabilities
                    ?: emptyMap(), // Use actual probabilities if available
                notificationStyleInfo = notificationStyleInfo
            )
        }

    }

    /**
     * Extract comprehensive notification style information from the notification
     * This function handles all common notification styles and extracts all relevant data generically
     */
    private fun extractNotificationStyleInfo(
        notification: Notification
    ): NotificationStyleInfo {
        val extras = notification.extras
        // The template is checked with contains() in a fixed order, and the first matching style
        // wins. Any other template gets the default info with only the large icon.
        val templateClass = extras?.getString(EXTRA_TEMPLATE)

        // Extract common large icon data
        val largeIconData =
            notification.getLargeIcon()?.let {
                // Only the image is kept here; nothing is written until saveNotification runs,
                // which gives each file its own name even within the same millisecond.
                ImageData.IconType(
                    it,
                    "std_largeicon_${System.currentTimeMillis()}.png"
                )
            }

        // BigPictureStyle
        if (templateClass != null && templateClass.contains("BigPictureStyle")) {
            val bigPictureData =
                extractImageData(
                    extras,
                    Notification.EXTRA_PICTURE,
                    "bigpic_${System.currentTimeMillis()}.png"
                )
            val bigLargeIconData =
                extractImageData(
                    extras,
                    Notification.EXTRA_LARGE_ICON_BIG,
                    "biglargeicon_${System.currentTimeMillis()}.png"
                )
            return NotificationStyleInfo(
                style = NotificationEntity.STYLE_BIG_PICTURE,
                bigPictureData = bigPictureData,
                bigLargeIconData = bigLargeIconData ?: largeIconData,
                bigContentTitle = extras.getString(Notification.EXTRA_TITLE_BIG),
                summaryText = extras.getString(Notification.EXTRA_SUMMARY_TEXT)
            )
        }
        // BigTextStyle
        else if (templateClass != null && templateClass.contains("BigTextStyle")) {
            val bigText = extractNotificationText(extras, Notification.EXTRA_BIG_TEXT)
            return NotificationStyleInfo(
                style = NotificationEntity.STYLE_BIG_TEXT,
                bigText = bigText,
                bigLargeIconData = largeIconData,
                bigContentTitle = extras.getString(Notification.EXTRA_TITLE_BIG),
                summaryText = extras.getString(Notification.EXTRA_SUMMARY_TEXT)
            )
        }
        // InboxStyle
        else if (templateClass != null && templateClass.contains("InboxStyle")) {
            val inboxLinesArr: Array<CharSequence>? =
                extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
            val inboxLinesJson =
                inboxLinesArr?.let { arr ->
                    val jsonArray = JSONArray()
                    // Each line is stored as a plain string in a JSON array, so ["Line one","Line
                    // two"] loses any styling.
                    arr.forEach { jsonArray.put(it.toString()) }
                    jsonArray.toString()
                }
            return NotificationStyleInfo(
                style = NotificationEntity.STYLE_INBOX,
                bigLargeIconData = largeIconData,
                inboxLines = inboxLinesJson,
                bigContentTitle = extras.getString(Notification.EXTRA_TITLE_BIG),
                summaryText = extras.getString(Notification.EXTRA_SUMMARY_TEXT)
            )
        }
        // MessagingStyle
        else if (templateClass != null && templateClass.contains("MessagingStyle")) {
            val conversationTitle = extras.getString(Notification.EXTRA_CONVERSATION_TITLE)
            val messagingStyleUser = extras.getString(Notification.EXTRA_SELF_DISPLAY_NAME)
            val isGroupConversation =
                extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, false)
            // Extract image data for picture/large icon in messaging style
            val bigPictureData =
                extractImageData(
                    extras,
                    Notification.EXTRA_PICTURE,
                    "msg_pic_${System.currentTimeMillis()}.png"
                )
            // The messaging large icon is only looked up when there is no picture
            val finalLargeIconData =
                if (bigPictureData == null) {
                    // The messaging large icon is read only when there is no picture, and falls
                    // back to the standard large icon.
                    extractImageData(
                        extras,
                        Notification.EXTRA_LARGE_ICON,
                        "msg_largeicon_${System.currentTimeMillis()}.png"
                    ) ?: largeIconData
                } else {
                    largeIconData
                }
            val messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES)
            val messagesJson =
                messages?.let { msgArr ->
                    val jsonArray = JSONArray()
                    // Entries that are not Bundles are skipped. A missing text or sender becomes
                    // "" and a missing time becomes 0.
                    msgArr.forEach { msg ->
                        if (msg is Bundle) {
                            val jsonObject = JSONObject()
                            jsonObject.put("text", msg.getCharSequence("text")?.toString() ?: "")
                            jsonObject.put("time", msg.getLong("time", 0L))
                            jsonObject.put("sender", msg.getCharSequence("sender")?.toString() ?: "")
                            jsonArray.put(jsonObject)
                        }
                    }
                    jsonArray.toString()
                }
            return NotificationStyleInfo(
                style = NotificationEntity.STYLE_MESSAGING,
                bigPictureData = bigPictureData,
                bigLargeIconData = finalLargeIconData,
                conversationTitle = conversationTitle,
                messagingStyleUser = messagingStyleUser,
                messages = messagesJson,
                isGroupConversation = isGroupConversation,
                bigContentTitle = extras.getString(Notification.EXTRA_TITLE_BIG),
                summaryText = extras.getString(Notification.EXTRA_SUMMARY_TEXT)
            )
        }
        // Default/None style
        else {
            return NotificationStyleInfo(
                bigLargeIconData = largeIconData
            )
        }
    }

    /**
     * Reads an image stored under the given extras key, either as an Icon or as a Bitmap
     */
    private fun extractImageData(
        extras: Bundle?,
        extraKey: String,
        fileName: String
    ): ImageData? {
        extras ?: return null
        try {
            // A value stored under this key may be an Icon or a Bitmap. The wrong type throws
            // ClassCastException, which falls through to the next attempt; if neither type
            // matches, the result is null.
            val icon = extras.getParcelable<Icon>(extraKey)
            if (icon != null) {
                return ImageData.IconType(icon, fileName)
            }
        } catch (_: ClassCastException) {
        }
        try {
            val bitmap = extras.getParcelable<Bitmap>(extraKey)
            if (bitmap != null) {
                return ImageData.BitmapType(bitmap, fileName)
            }
        } catch (_: ClassCastException) {
        }
        return null
    }

    /**
     * Saves notification details to the database
     *
     * @param notificationKey The key of the notification
     * @param packageName The package name of the app that posted the notification
     * @param title The title of the notification (null handling)
     * @param text The text content of the notification (null handling)
     * @param postTime The time the notification was posted
     * @param extrasPayload The notification extras formatted as a string
     * @param category The predicted notification category from AI analysis
     * @param confidence The confidence score of the category prediction
     * @param allProbabilities All category probabilities from the AI classifier
     * @param notificationStyleInfo All notification style-specific data (BigText, BigPicture, Inbox, Messaging, etc.)
     * @return The Job associated with the database operation
     */
    private fun saveNotification(
        notificationKey: String,
        packageName: String,
        title: String?,
        text: String?,
        postTime: Long,
        extrasPayload: String?,
        category: String?,
        confidence: Float?,
        allProbabilities: Map<String, Float>?,
        notificationStyleInfo: NotificationStyleInfo
    ) = coroutineScope.launch {
        // Images are written before the entity is built so their URIs can be stored with it. Any
        // failure is logged and the row is not saved.
        try {
            // Save images to files and get file URLs directly
            val bigPictureUrl =
                notificationStyleInfo.bigPictureData?.let { imageData ->
                    saveImageDataToFile(imageData)
                }
            val bigLargeIconUrl =
                notificationStyleInfo.bigLargeIconData?.let { imageData ->
                    saveImageDataToFile(imageData)
                }

            // Handle empty allProbabilities case - convert empty map to "{}"
            val allProbsString =
                if (allProbabilities != null && allProbabilities.isEmpty()) {
                    "{}"
                } else {
                    allProbabilities?.toString()
                }

            val notification =
                NotificationEntity(
                    notificationKey = notificationKey,
                    packageName = packageName,
                    title = title,
                    text = text,
                    timestamp = postTime,
                    extrasPayload = extrasPayload,
                    category = category,
                    confidence = confidence,
                    allProbabilities = allProbsString,
                    notificationStyle = notificationStyleInfo.style,
                    bigText = notificationStyleInfo.bigText,
                    bigPictureUri = bigPictureUrl,
                    bigLargeIconUri = bigLargeIconUrl,
                    inboxLines = notificationStyleInfo.inboxLines,
                    conversationTitle = notificationStyleInfo.conversationTitle,
                    messagingStyleUser = notificationStyleInfo.messagingStyleUser,
                    messages = notificationStyleInfo.messages,
                    isGroupConversation = notificationStyleInfo.isGroupConversation,
                    bigContentTitle = notificationStyleInfo.bigContentTitle,
                    summaryText = notificationStyleInfo.summaryText
                )
            notifRepository.upsert(notification)
            NLog.i(TAG, "Notification saved to database")
        } catch (e: Exception) {
            NLog.e(TAG, "Error saving notification to database", e)
        }
    }

    /**
     * Represents different types of image data retrieved from notifications.
     * Used to handle both bitmap images and icon images consistently.
     */
    private sealed class ImageData(
        val fileName: String
    ) {
        class BitmapType(
            val bitmap: Bitmap,
            fileName: String
        ) : ImageData(fileName)

        class IconType(
            val icon: Icon,
            fileName: String
        ) : ImageData(fileName)
    }

    /**
     * Saves image data (bitmap or icon) to file and returns the URI.
     * Uses when statement for clean pattern matching on sealed class.
     *
     * @return URI string pointing to the saved file, or null if saving failed
     */
    private fun saveImageDataToFile(
        imageData: ImageData
    ): String? =
        when (imageData) {
            is ImageData.BitmapType ->
                saveBitmapToFile(
                    this,
                    imageData.bitmap,
                    imageData.fileName
                )

            is ImageData.IconType ->
                saveIconToFile(
                    this,
                    imageData.icon,
                    imageData.fileName
                )
        }

    /**
     * Helper to save bitmap to file
     */
    private fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): String? {
        // If mkdirs fails, FileOutputStream throws an IOException and the method returns null.
        val directory = File(context.filesDir, NotificationRepository.IMAGE_SUBDIR)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val file = File(directory, "${UUID.randomUUID()}_$fileName")
        return try {
            // PNG is lossless, so the quality value of 100 has no effect.
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            Uri.fromFile(file).toString()
        } catch (e: IOException) {
            NLog.e(TAG, "Error saving bitmap to file", e)
            null
        }
    }

    /**
     * Helper function to save an icon to a file.
     *
     * @param context The application context used for file operations
     * @param icon The icon to be saved
     * @param fileName The name of the file to save the icon as
     * @return The URI of the saved file, or null if saving failed
     */
    private fun saveIconToFile(
        context: Context,
        icon: Icon,
        fileName: String
    ): String? {
        val drawable = icon.loadDrawable(context)
        if (drawable == null) {
            NLog.e(TAG, "Failed to load drawable from icon")
            return null
        }

        // Convert drawable to bitmap with minimum size consideration
        val bitmap =
            when (drawable) {
                is BitmapDrawable -> drawable.bitmap
                else -> {
                    // Create bitmap with explicit width/height
                    val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 100
                    val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 100
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // The bounds must cover the whole canvas, or the drawable draws at size zero
                    // and the bitmap stays empty.
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
            }

        // Reuse the bitmap saving logic
        return saveBitmapToFile(context, bitmap, fileName)
    }

    /**
     * Logs notification removal events
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        NLog.d(TAG, "Notification removed: ${sbn?.packageName}")
    }

    /**
     * Called when the notification listener is connected
     */
    override fun onListenerConnected() {
        super.onListenerConnected()
        NLog.i(TAG, "Notification listener connected")
    }

    /**
     * Called when the notification listener is disconnected
     */
    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        NLog.i(TAG, "Notification listener disconnected")
    }

    /**
     * Determines if a notification should be filtered based on user preferences
     *
     * @param sbn The notification to evaluate
     * @return true if the notification should be filtered, false otherwise
     */
    private fun shouldFilterNotification(sbn: StatusBarNotification): Boolean {
        val notification = sbn.notification
        val packageName = sbn.packageName
        val category = notification.category
        val extras = notification.extras

        // System apps
        if (filterPreferences.isExcludeSystemAppsEnabled()) {
            // A package that cannot be found is treated as non-system and goes on to the remaining
            // checks.
            try {
                val packageInfo = packageManager.getApplicationInfo(packageName, 0)
                if ((packageInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    NLog.d(TAG, "System app excluded from filtering: $packageName")
                    return false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // If we can't get package info, continue with filtering
            }
        }

        // Ongoing
        if (filterPreferences.isExcludeOngoingNotificationsEnabled()) {
            // Any of four signs marks a notification as ongoing: an indeterminate progress bar, a
            // progress maximum above 0, the ongoing flag, or the progress category.
            val isProgressIndeterminate =
                extras?.getBoolean(EXTRA_PROGRESS_INDETERMINATE, false) ?: false
            val hasProgress = (extras?.getInt(EXTRA_PROGRESS_MAX, 0) ?: 0) > 0
            // The infix `and` binds tighter than `!=`, so this reads as (flags and
            // FLAG_ONGOING_EVENT) != 0.
            val isOngoing = notification.flags and Notification.FLAG_ONGOING_EVENT != 0

            if (isProgressIndeterminate ||
                hasProgress ||
                isOngoing ||
                category == CATEGORY_PROGRESS
            ) {
                NLog.d(TAG, "Ongoing notification excluded from filtering: $packageName")
                return false
            }
        }

        // Conversation
        if (filterPreferences.isExcludeConversationNotificationsEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val isGroupConversation =
                extras?.getBoolean(EXTRA_IS_GROUP_CONVERSATION) ?: false
            val isMessageCategory =
                category == CATEGORY_MESSAGE || category == CATEGORY_EMAIL

            if (isGroupConversation || isMessageCategory) {
                NLog.d(TAG, "Conversation notification excluded from filtering: $packageName")
                return false
            }
        }

        // Foreground
        if (filterPreferences.isExcludeForegroundServiceEnabled()) {
            if ((notification.flags and Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                NLog.d(TAG, "Foreground service notification excluded from filtering: $packageName")
                return false
            }
        }

        // Call style
        if (filterPreferences.isExcludeCallStyleEnabled()) {
            // Below API 31 call notifications are not excluded, even when the call categories
            // match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val template = extras?.getString(EXTRA_TEMPLATE)
                val isCallTemplate = template?.contains("CallStyle") == true
                val isCallCategory =
                    category == CATEGORY_CALL ||
                        category == CATEGORY_MISSED_CALL ||
                        category == CATEGORY_VOICEMAIL

                if (isCallTemplate || isCallCategory) {
                    NLog.d(
                        TAG,
                        "Call style notification excluded from filtering: $packageName"
                    )
                    return false
                }
            }
        }

        // Alarm
        if (filterPreferences.isExcludeAlarmNotificationsEnabled()) {
            // Any full-screen intent counts here, including ones that are not alarms, such as
            // incoming calls.
            val hasFullScreenIntent = notification.fullScreenIntent != null
            val isAlarmCategory =
                category == CATEGORY_ALARM ||
                    category == CATEGORY_STOPWATCH

            if (hasFullScreenIntent || isAlarmCategory) {
                NLog.d(TAG, "Alarm notification excluded from filtering: $packageName")
                return false
            }
        }

        // Group summary
        if (filterPreferences.isExcludeGroupSummaryEnabled()) {
            if ((notification.flags and Notification.FLAG_GROUP_SUMMARY) != 0) {
                NLog.d(TAG, "Group summary notification excluded from filtering: $packageName")
                return false
            }
        }

        // Calendar
        if (filterPreferences.isExcludeCalendarNotificationsEnabled()) {
            // Check for reminder categories
            if (category == CATEGORY_EVENT || category == CATEGORY_REMINDER) {
                NLog.d(
                    TAG,
                    "Calendar/reminder notification excluded from filtering: $packageName"
                )
                return false
            }
        }

        // Location
        if (filterPreferences.isExcludeLocationSharingNotificationsEnabled()) {
            if (category == CATEGORY_LOCATION_SHARING) {
                NLog.d(
                    TAG,
                    "Location sharing notification excluded from filtering: $packageName"
                )
                return false
            }
        }

        // Navigation
        if (filterPreferences.isExcludeNavigationNotificationsEnabled()) {
            if (category == CATEGORY_NAVIGATION) {
                NLog.d(TAG, "Navigation notification excluded from filtering: $packageName")
                return false
            }
        }

        // Media playback
        if (filterPreferences.isExcludeMediaPlaybackNotificationsEnabled()) {
            if (category == CATEGORY_TRANSPORT) {
                NLog.d(
                    TAG,
                    "Media playback notification excluded from filtering: $packageName"
                )
                return false
            }
        }

        // A notification that passes every enabled exclusion is subject to the rules.
        return true
    }

    /**
     * Extract text content from notification bundle for the given standard key,
     * read first as a String and then as a CharSequence
     *
     * @param extras The notification extras bundle containing text fields
     * @param standardKey The extras key to read
     * @return The extracted text or null if not found
     */
    private fun extractNotificationText(
        extras: Bundle?,
        standardKey: String
    ): String? {
        // Styled text is often a CharSequence, for which getString returns null, so the
        // CharSequence read catches it and loses the styling.
        if (extras == null) return null

        // Try String extraction
        extras.getString(standardKey)?.let { return it }

        // Try CharSequence extraction
        extras.getCharSequence(standardKey)?.let { return it.toString() }

        NLog.w(TAG, "All extraction methods failed for standard key: $standardKey")
        return null
    }

    /**
     * Converts a Bundle into a readable custom string format.
     * Each key-value pair is enclosed in quotes and separated by " => ".
     * All pairs are enclosed in curly braces and separated by commas.
     *
     * @param bundle The bundle to convert into a string
     * @return A formatted string representation of the bundle's contents
     */
    fun toCustomString(bundle: Bundle?): String {
        // This sentinel text is also what gets stored as the extras payload for an empty bundle.
        if (bundle == null || bundle.isEmpty) {
            return "Bundle is null or empty"
        }
        // Output looks like { "android.title" => "Hi", "android.text" => "Yo" }. Values go through
        // toString, so nested objects appear only as their string form.
        return bundle.keySet().joinToString(", ", "{ ", " }") { key ->
            "\"$key\" => \"${bundle.get(key)}\""
        }
    }

    // Data class for notification style-specific information
    private data class NotificationStyleInfo(
        val style: String? = null,
        var bigText: String? = null,
        var bigPictureData: ImageData? = null,
        var bigLargeIconData: ImageData? = null,
        var inboxLines: String? = null,
        var conversationTitle: String? = null,
        var messagingStyleUser: String? = null,
        var messages: String? = null,
        var isGroupConversation: Boolean? = false,
        var bigContentTitle: String? = null,
        var summaryText: String? = null
    )
}
