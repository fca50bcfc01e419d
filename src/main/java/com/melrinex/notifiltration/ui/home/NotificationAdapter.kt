/*
 * Shows a home-screen RecyclerView list made of one summary header followed by stored notification
 * rows. submitNotifications builds that list with the header first and hands it to ListAdapter.
 * The diff callback matches the header to itself and matches notifications by notificationKey, so
 * only changed rows are rebound. getItemViewType and onCreateViewHolder map each item kind to a
 * layout and holder, and onBindViewHolder casts the holder back by item kind. Each notification
 * row chooses which views to show from the entity's category, text fields, stored style,
 * JSON-encoded lines and saved image paths, and a tap opens a dialog with the stored probabilities
 * and extras.
 */
package com.melrinex.notifiltration.ui.home

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.utils.NLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class NotificationAdapter : ListAdapter<HomeListItem, RecyclerView.ViewHolder>(HomeListItemDiffCallback()) {

    companion object {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
         * two must stay distinct and in step.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_NOTIFICATION = 1
    }

    /**
     * The when has no else branch, so it compiles only while Header and Notification cover every
     * HomeListItem; a new subtype needs a branch here, in onBindViewHolder and in the diff
     * callback.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is HomeListItem.Header -> TYPE_HEADER
            is HomeListItem.Notification -> TYPE_NOTIFICATION
        }
    }

    /**
     * The else branch is reached only if getItemViewType returns a code not handled here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_header, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_NOTIFICATION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
                NotificationViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * The casts hold because RecyclerView passes only a holder that onCreateViewHolder created for
     * the view type getItemViewType gave this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is HomeListItem.Header -> (holder as HeaderViewHolder).bind(item)
            is HomeListItem.Notification -> (holder as NotificationViewHolder).bind(item.notification)
        }
    }

    /**
     * Submits a list of notifications, preceded by a new header item.
     */
    fun submitNotifications(headerText: String, notifications: List<NotificationEntity>, blockedCount: Int = 0) {
        // The header is always at index 0, so the notification at list index n sits at adapter
        // position n + 1. An empty notification list still yields a header-only list.
        val newList = mutableListOf<HomeListItem>(HomeListItem.Header(headerText, blockedCount))
        newList.addAll(notifications.map { HomeListItem.Notification(it) })
        // A fresh list instance is built on every call because ListAdapter skips a submitList call
        // that passes the list it already holds.
        submitList(newList)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTextView: TextView = itemView.findViewById(R.id.tv_header_text)
        private val congratsMessageView: TextView = itemView.findViewById(R.id.tv_congrats_message)

        fun bind(header: HomeListItem.Header) {
            headerTextView.text = header.text
            val numberString = header.blockedCount.toString()
            // The number is placed inside a fixed message, so the header text and the count are
            // set independently on each bind.
            val fullText = "Congrats! You've had\n$numberString fewer interruptions in the last 7 days."

            val spannable = SpannableString(fullText)
            // The prefix before the count has no digits, so indexOf finds the count itself: with
            // blockedCount 12, start is 21 (after "Congrats! You've had\n") and end is 23.
            val start = fullText.indexOf(numberString)
            val end = start + numberString.length

            // Set size and style
            spannable.setSpan(RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Both spans cover only the digits, enlarging them 1.5 times and making them bold.
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            congratsMessageView.text = spannable
        }
    }

    /**
     * Holders are recycled, so bind sets the visibility and content of every view it touches on
     * each call instead of relying on layout defaults.
     */
    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val TAG = "NotificationViewHolder"
        private val titleTextView: TextView = itemView.findViewById(R.id.tv_notification_title)
        private val textTextView: TextView = itemView.findViewById(R.id.tv_notification_text)
        private val timeTextView: TextView = itemView.findViewById(R.id.tv_notification_time)
        private val appNameTextView: TextView = itemView.findViewById(R.id.tv_app_name)
        private val appIconImageView: ImageView = itemView.findViewById(R.id.iv_app_icon)
        private val categoryTextView: TextView = itemView.findViewById(R.id.tv_notification_category)
        private val largeIconImageView: ImageView = itemView.findViewById(R.id.iv_large_icon)
        private val categoryContainerCardView: CardView = itemView.findViewById(R.id.cv_category_container)

        // --- Views for advanced notification styles ---
        private val messagesLayout: LinearLayout = itemView.findViewById(R.id.layout_messages)
        private val notificationImageView: ImageView = itemView.findViewById(R.id.iv_notification_image)

        /**
         * The steps run in a fixed order: resetStyleViews clears the previous row's style views
         * before the style handlers run. The big picture loads before the large icon, whose check
         * reads the picture's visibility. The final fallback runs last because it reads the
         * visibilities that all earlier steps set.
         */
        fun bind(notification: NotificationEntity) {
            loadAppInfo(notification.packageName)
            timeTextView.text = formatTime(notification.timestamp)

            val category = notification.category
            // A null category hides the badge. Only the three known categories set text and card
            // colors.
            if (category != null) {
                categoryTextView.visibility = View.VISIBLE
                // Only the first character is upper-cased, so a value such as "promo" shows as
                // "Promo". Locale.ENGLISH keeps the result independent of the device language.
                categoryTextView.text = category.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString()
                }

                when (category) {
                    NotificationEntity.CATEGORY_SPAM -> {
                        categoryTextView.setTextColor(itemView.context.getColor(R.color.md_theme_onError_mediumContrast))
                        categoryContainerCardView.setCardBackgroundColor(itemView.context.getColor(R.color.md_theme_error_mediumContrast))
                    }
                    NotificationEntity.CATEGORY_PROMOTIONS -> {
                        categoryTextView.setTextColor(itemView.context.getColor(R.color.md_theme_onTertiaryContainer_mediumContrast))
                        categoryContainerCardView.setCardBackgroundColor(itemView.context.getColor(R.color.md_theme_tertiaryContainer_mediumContrast))
                    }
                    NotificationEntity.CATEGORY_RULE -> {
                        categoryTextView.setTextColor(itemView.context.getColor(R.color.md_theme_inverseSurface_mediumContrast))
                        categoryContainerCardView.setCardBackgroundColor(itemView.context.getColor(R.color.md_theme_inversePrimary_mediumContrast))
                    }
                }
            } else {
                categoryTextView.visibility = View.GONE
            }

            //Reset previous style view states
            resetStyleViews()

            // --- Standard Content Logic ---
            var contentDisplayed = false
            // A null or blank title falls back to conversationTitle: a title of "  " with a
            // conversationTitle of "Team" shows "Team".
            if (!notification.title.isNullOrBlank() || !notification.conversationTitle.isNullOrBlank()) {
                titleTextView.visibility = View.VISIBLE
                titleTextView.text = notification.title?.takeIf { it.isNotBlank() } ?: notification.conversationTitle
                contentDisplayed = true
            } else {
                titleTextView.visibility = View.GONE
            }

            if (!notification.text.isNullOrBlank() || !notification.summaryText.isNullOrBlank()) {
                textTextView.visibility = View.VISIBLE
                // The typeface is reset to normal because this view may have been set to italic by
                // the fallback during an earlier bind.
                textTextView.setTypeface(null, Typeface.NORMAL)
                // A null or blank text falls back to summaryText.
                textTextView.text = notification.text?.takeIf { it.isNotBlank() } ?: notification.summaryText ?: "No content"
                contentDisplayed = true
            } else {
                textTextView.visibility = View.GONE
            }

            // --- Style-specific handling ---
            when (notification.notificationStyle) {
                // For the messaging and inbox styles, messagesLayout carries the body, so the
                // single text line is hidden. The big-picture and big-text styles mark content as
                // shown, so the fallback never fires for them even if nothing loads. Any other
                // style value, or null, keeps the standard title and text.
                NotificationEntity.STYLE_MESSAGING -> {
                    // The title is passed so that lines whose sender equals it drop the sender
                    // prefix.
                    handleMessagingStyle(notification.title, notification)
                    textTextView.visibility = View.GONE
                }
                NotificationEntity.STYLE_INBOX -> {
                    handleInboxStyle(notification)
                    textTextView.visibility = View.GONE
                }
                NotificationEntity.STYLE_BIG_PICTURE -> {
                    handleBigPictureStyle(notification)
                    contentDisplayed = true
                }
                NotificationEntity.STYLE_BIG_TEXT -> {
                    handleBigTextStyle(notification)
                    contentDisplayed = true
                }
            }

            // The picture is loaded whenever bigPictureUri is set, whatever the style.
            // loadImageIntoView itself sets the final visibility.
            if (!notification.bigPictureUri.isNullOrBlank()) {
                loadImageIntoView(notification.bigPictureUri!!, notificationImageView)
            } else {
                notificationImageView.visibility = View.GONE
            }

            // --- Logic for large icon
            if (notificationImageView.visibility != View.VISIBLE && !notification.bigLargeIconUri.isNullOrBlank()) {
                loadImageIntoView(notification.bigLargeIconUri!!, largeIconImageView)
            } else {
                largeIconImageView.visibility = View.GONE
            }

            // --- Final fallback check ---
            if (!contentDisplayed && messagesLayout.visibility != View.VISIBLE && notificationImageView.visibility != View.VISIBLE) {
                textTextView.visibility = View.VISIBLE
                textTextView.text = "Custom notification"
                textTextView.setTypeface(null, Typeface.ITALIC)
            }

            // Show full details on tap
            itemView.setOnClickListener { showNotificationDetails(notification) }
        }

        /**
         * A helper function to load an image from a file URI into an ImageView.
         */
        private fun loadImageIntoView(uriString: String, imageView: ImageView) {
            // Only the URI's path is checked on disk, so this expects URIs whose path names a
            // local file. A null path, a missing file or any exception hides the view. On success
            // the view is made visible, and bind reads that visibility afterwards.
            try {
                val uri = Uri.parse(uriString)
                val path = uri.path
                if (path == null) {
                    NLog.w(TAG, "Image URI path is null: $uriString")
                    imageView.visibility = View.GONE
                    return
                }
                val file = File(path)
                if (file.exists()) {
                    NLog.d(TAG, "Loading image: $uriString")
                    imageView.setImageURI(uri)
                    imageView.visibility = View.VISIBLE
                } else {
                    NLog.w(TAG, "Image file not found: $path for URI: $uriString")
                    imageView.visibility = View.GONE
                }
            } catch (e: Exception) {
                NLog.e(TAG, "Error loading image URI: $uriString", e)
                imageView.visibility = View.GONE
            }
        }

        /**
         * An uninstalled or unknown package throws NameNotFoundException, which shows the raw
         * package name and the system default app icon.
         */
        private fun loadAppInfo(packageName: String) {
            try {
                val pm = itemView.context.packageManager
                val appInfo = pm.getApplicationInfo(packageName, 0)
                val appName = pm.getApplicationLabel(appInfo).toString()
                val appIcon: Drawable = pm.getApplicationIcon(appInfo)
                appNameTextView.text = appName
                appIconImageView.setImageDrawable(appIcon)
            } catch (e: PackageManager.NameNotFoundException) {
                appNameTextView.text = packageName
                appIconImageView.setImageResource(android.R.drawable.sym_def_app_icon)
            }
        }

        /**
         * This clears the message or inbox lines inflated for the previous notification, because
         * the holder may be reused. The large icon and text are set later in bind.
         */
        private fun resetStyleViews() {
            // textTextView is handled in the main bind() function
            messagesLayout.visibility = View.GONE
            messagesLayout.removeAllViews()
            notificationImageView.visibility = View.GONE
        }

        /**
         * When bigText is present it replaces the standard text and shows the line even if the
         * standard check hid it. When bigText is blank, the standard text is left as is.
         */
        private fun handleBigTextStyle(notification: NotificationEntity) {
            if (!notification.bigText.isNullOrBlank()) {
                textTextView.visibility = View.VISIBLE
                textTextView.setTypeface(null, Typeface.NORMAL)
                textTextView.text = notification.bigText
            }
        }

        /**
         * inboxLines holds a JSON array, and each element becomes one inflated TextView. An empty
         * array or a parse error leaves the layout hidden from the reset. If the title is also
         * absent, bind then shows the placeholder.
         */
        private fun handleInboxStyle(notification: NotificationEntity) {
            if (!notification.inboxLines.isNullOrBlank()) {
                try {
                    val inboxLines = JSONArray(notification.inboxLines!!)
                    if (inboxLines.length() > 0) {
                        messagesLayout.visibility = View.VISIBLE
                        messagesLayout.removeAllViews()
                        for (i in 0 until inboxLines.length()) {
                            val line = inboxLines.getString(i)
                            val lineView = LayoutInflater.from(itemView.context).inflate(R.layout.item_dynamic_textview, messagesLayout, false) as TextView
                            lineView.text = line
                            messagesLayout.addView(lineView)
                        }
                    }
                } catch (e: Exception) {
                    NLog.e(TAG, e.message.toString(), e)
                }
            }
        }

        /**
         * The layout is made visible before parsing, so the placeholder never shows for this style
         * even when the messages are empty or malformed.
         */
        private fun handleMessagingStyle(title: String?, notification: NotificationEntity) {
            messagesLayout.visibility = View.VISIBLE
            if (!notification.messages.isNullOrBlank()) {
                try {
                    // Each element must be an object with "sender" and "text". getString throws on
                    // a missing key; the exception is logged, and lines added before the failure
                    // stay visible.
                    val messages = JSONArray(notification.messages!!)
                    messagesLayout.removeAllViews()
                    val inflater = LayoutInflater.from(itemView.context)
                    for (i in 0 until messages.length()) {
                        val msgObj = messages.getJSONObject(i)
                        val sender = msgObj.getString("sender")
                        val text = msgObj.getString("text")
                        val messageLineView = inflater.inflate(R.layout.item_dynamic_textview, messagesLayout, false) as TextView
                        // With title "Support", a message from "Support" shows just its text,
                        // while one from "Bot" shows "Bot: hello". A blank sender also shows the
                        // text alone.
                        messageLineView.text = if (title == sender || sender.isBlank()) {
                            text
                        } else {
                            "$sender: $text"
                        }

                        messagesLayout.addView(messageLineView)
                    }
                } catch (e: Exception) {
                    NLog.e(TAG, "Error parsing messages for MessagingStyle: ${notification.messages}", e)
                }
            }
        }

        /**
         * Images are loaded in bind; this only logs when both image URIs are blank.
         */
        private fun handleBigPictureStyle(notification: NotificationEntity) {
            // The image loading is handled by the main bind() function.
            // Check if the URIs are not blank
            if (!notification.bigPictureUri.isNullOrBlank() || !notification.bigLargeIconUri.isNullOrBlank()) {
                // Images are present and will be loaded, so content is displayed.
                return
            }
            // If URIs are blank, there's nothing to display for this style.
            NLog.d(TAG, "BigPictureStyle notification but no image URIs found: ${notification.notificationKey}")
        }

        /**
         * A new formatter is built per call in the device locale. It gives an abbreviated month, a
         * two-digit day and 24-hour time with no year, reading the timestamp as epoch
         * milliseconds.
         */
        private fun formatTime(timestamp: Long): String {
            val sdf = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault())
            return sdf.format(Date(timestamp))
        }

        /**
         * The dialog text starts with the sum of all probability values. The probability JSON
         * follows, indented by four spaces, then any style details and the extras JSON. Missing
         * payloads parse as empty objects, so {"a":0.7,"b":0.3} gives a first line of 1.0 and no
         * probabilities gives 0.0. Malformed JSON or a non-numeric value drops everything except
         * the raw extras string, or "No Extras" when there are none.
         */
        private fun showNotificationDetails(notification: NotificationEntity) {
            val context = itemView.context
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Notification Details")

            val detailsText = try {
                val extrasJson = JSONObject(notification.extrasPayload ?: "{}")
                val probabilitiesJson = JSONObject(notification.allProbabilities ?: "{}")
                var total = 0.0
                val keys = probabilitiesJson.keys()
                while (keys.hasNext()) {
                    // Accumulate the Double value of each probability key
                    total += probabilitiesJson.getDouble(keys.next())
                }
                // The style block appears only when a style is stored, and each optional field
                // adds a line only when it is not null.
                val styleInfo = if (notification.notificationStyle != null) {
                    "\n\nStyle: ${notification.notificationStyle}" +
                            (notification.bigText?.let { "\nBig Text: $it" } ?: "") +
                            (notification.conversationTitle?.let { "\nConversation: $it" } ?: "") +
                            (notification.summaryText?.let { "\nSummary: $it" } ?: "")
                } else ""

                "$total\n" +
                        probabilitiesJson.toString(4) + // Indent by 4 spaces
                        "$styleInfo\n" +
                        "Extras Payload:\n${extrasJson.toString(4)}"

            } catch (e: Exception) {
                "Extras Payload:\n${notification.extrasPayload ?: "No Extras"}"
            }

            // A monospace font keeps the indented JSON aligned. The padding is given in raw
            // pixels.
            val textView = TextView(context).apply {
                text = detailsText
                setPadding(50, 30, 50, 30)
                textSize = 14f
                typeface = Typeface.MONOSPACE
            }

            // The ScrollView lets long payloads scroll inside the dialog.
            val scrollView = ScrollView(context).apply {
                addView(textView)
            }
            builder.setView(scrollView)
            builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            builder.show()
        }

    }
    private class HomeListItemDiffCallback : DiffUtil.ItemCallback<HomeListItem>() {
        /**
         * Every header matches every other header, so a changed header is rebound in place rather
         * than removed and re-inserted. Notifications are the same item only when their
         * notificationKey values are equal.
         */
        override fun areItemsTheSame(oldItem: HomeListItem, newItem: HomeListItem): Boolean {
            return when {
                oldItem is HomeListItem.Header && newItem is HomeListItem.Header -> true
                oldItem is HomeListItem.Notification && newItem is HomeListItem.Notification ->
                    oldItem.notification.notificationKey == newItem.notification.notificationKey
                else -> false
            }
        }

        /**
         * Contents are compared with equals on Header and NotificationEntity, so the equality
         * defined by those types decides whether a row is rebound.
         */
        override fun areContentsTheSame(oldItem: HomeListItem, newItem: HomeListItem): Boolean {
            return when {
                oldItem is HomeListItem.Header && newItem is HomeListItem.Header ->
                    oldItem == newItem
                oldItem is HomeListItem.Notification && newItem is HomeListItem.Notification ->
                    oldItem.notification == newItem.notification
                else -> false
            }
        }
    }
}
