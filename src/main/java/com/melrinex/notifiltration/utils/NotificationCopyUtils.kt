package com.melrinex.notifiltration.utils

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat

/**
 * Utility class for copying notification properties from original to new notification
 */
object NotificationCopyUtils {

	/**
	 * Action extras key to mark an action as excluded from copying
	 */
	const val EXTRAS_ACTION_EXCLUDE_FROM_COPY = "exclude_from_copy"

	/**
	 * Copy properties from original notification to target notification builder
	 */
	@Suppress("UNCHECKED_CAST")
	fun copyNotificationProperties(
		context: Context,
		originalNotification: Notification,
		targetBuilder: NotificationCompat.Builder
	) {
		// The first exception skips every later step. The builder is left partly filled and the
		// caller still uses it.
		try {
			// Copy extras first - this contains all the metadata
			copyExtras(originalNotification, targetBuilder)

			// Copy basic content
			copyBasicContent(originalNotification, targetBuilder)

			// Copy visual properties
			copyVisualProperties(context, originalNotification, targetBuilder)

			// Copy timing and visibility
			copyTimingProperties(originalNotification, targetBuilder)

			// Copy behavior properties
			copyBehaviorProperties(originalNotification, targetBuilder)

			// Copy intents
			copyIntents(originalNotification, targetBuilder)

			// Copy actions (excluding actions marked for exclusion)
			copyActions(context, originalNotification, targetBuilder)

			// Copy style if it's a standard style
			copyNotificationStyle(originalNotification, targetBuilder)

		} catch (e: Exception) {
			NLog.e("NotificationCopyUtils", "Error copying notification properties", e)
		}
	}

	/**
	 * Copy notification extras (metadata)
	 */
	private fun copyExtras(originalNotification: Notification, targetBuilder: NotificationCompat.Builder) {
		// Copy all extras to ensure we don't miss any important metadata
		val originalExtras = originalNotification.extras?.clone() as? Bundle
		// This runs first because setExtras replaces the builder's whole bundle. Any extras
		// written before it would be lost. The clone is shallow: the bundle is new but its values
		// are shared with the original.
		targetBuilder.setExtras(originalExtras ?: Bundle())
	}

	/**
	 * Copy basic content like title, text, etc.
	 */
	private fun copyBasicContent(originalNotification: Notification, targetBuilder: NotificationCompat.Builder) {
		// Copy title
		originalNotification.extras?.getString(Notification.EXTRA_TITLE)?.let {
			targetBuilder.setContentTitle(it)
		}

		// Copy text
		originalNotification.extras?.getString(Notification.EXTRA_TEXT)?.let {
			targetBuilder.setContentText(it)
		}

		// Copy subtext
		originalNotification.extras?.getString(Notification.EXTRA_SUB_TEXT)?.let {
			targetBuilder.setSubText(it)
		}

		// Copy info text
		originalNotification.extras?.getString(Notification.EXTRA_INFO_TEXT)?.let {
			targetBuilder.setContentInfo(it)
		}

		// Copy ticker text (status bar text)
		originalNotification.tickerText?.let {
			targetBuilder.setTicker(it)
		}
	}

	/**
	 * Copy visual properties like icons, colors, etc.
	 */
	private fun copyVisualProperties(
		context: Context,
		originalNotification: Notification,
		targetBuilder: NotificationCompat.Builder
	) {
		// Copy small icon - always required
		targetBuilder.setSmallIcon(
			IconCompat.createFromIcon(context, originalNotification.smallIcon)!!
		)

		// Copy large icon
		targetBuilder.setLargeIcon(originalNotification.largeIcon)

		// Copy color
		if (originalNotification.color != Notification.COLOR_DEFAULT) {
			// COLOR_DEFAULT is not passed on, which leaves the builder's own default in place.
			targetBuilder.setColor(originalNotification.color)
		}

		// Copy badge icon type (API 26+)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The badgeIconType and groupAlertBehavior fields exist only from API 26.
			targetBuilder.setBadgeIconType(
				originalNotification.badgeIconType
			)
		}

		// Copy number
		if (originalNotification.number > 0) {
			// Zero or negative counts are not copied, so the builder keeps its default.
			targetBuilder.setNumber(originalNotification.number)
		}
	}

	/**
	 * Copy timing-related properties
	 */
	private fun copyTimingProperties(originalNotification: Notification, targetBuilder: NotificationCompat.Builder) {
		// Copy when time
		targetBuilder.setWhen(originalNotification.`when`)

		// Copy show when
		targetBuilder.setShowWhen(
			originalNotification.extras?.getBoolean(Notification.EXTRA_SHOW_WHEN, true) ?: true
		)

		// Copy use chronometer
		targetBuilder.setUsesChronometer(
			originalNotification.extras?.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER, false) ?: false
		)
	}

	/**
	 * Copy behavior-related properties
	 */
	private fun copyBehaviorProperties(originalNotification: Notification, targetBuilder: NotificationCompat.Builder) {
		// Copy priority
		targetBuilder.setPriority(originalNotification.priority)

		// Copy visibility
		targetBuilder.setVisibility(originalNotification.visibility)

		// Copy category
		originalNotification.category?.let {
			targetBuilder.setCategory(it)
		}

		// Copy auto cancel
		targetBuilder.setAutoCancel(
			(originalNotification.flags and Notification.FLAG_AUTO_CANCEL) != 0
		)

		// Copy ongoing
		targetBuilder.setOngoing(
			(originalNotification.flags and Notification.FLAG_ONGOING_EVENT) != 0
		)

		// Copy only alert once
		targetBuilder.setOnlyAlertOnce(
			(originalNotification.flags and Notification.FLAG_ONLY_ALERT_ONCE) != 0
		)

		// Copy local only
		targetBuilder.setLocalOnly(
			(originalNotification.flags and Notification.FLAG_LOCAL_ONLY) != 0
		)

		// Copy group
		originalNotification.group?.let {
			targetBuilder.setGroup(it)
		}

		// Copy group summary
		targetBuilder.setGroupSummary(
			(originalNotification.flags and Notification.FLAG_GROUP_SUMMARY) != 0
		)

		// Copy sort key
		originalNotification.sortKey?.let {
			targetBuilder.setSortKey(it)
		}

		// Copy group alert behavior (API 26+)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			targetBuilder.setGroupAlertBehavior(
				originalNotification.groupAlertBehavior
			)
		}
	}

	/**
	 * Copy intents
	 */
	private fun copyIntents(originalNotification: Notification, targetBuilder: NotificationCompat.Builder) {
		// Copy content intent
		originalNotification.contentIntent?.let { pendingIntent ->
			targetBuilder.setContentIntent(pendingIntent)
		}

		// Copy delete intent
		originalNotification.deleteIntent?.let { pendingIntent ->
			targetBuilder.setDeleteIntent(pendingIntent)
		}

		// Copy full screen intent, keeping the high priority flag
		originalNotification.fullScreenIntent?.let { pendingIntent ->
			@Suppress("DEPRECATION")
			targetBuilder.setFullScreenIntent(
				pendingIntent,
				(originalNotification.flags and Notification.FLAG_HIGH_PRIORITY) != 0
			)
		}
	}

	/**
	 * Copy actions, excluding any action marked for exclusion
	 */
	private fun copyActions(
		context: Context,
		originalNotification: Notification,
		targetBuilder: NotificationCompat.Builder
	) {
		originalNotification.actions?.forEach { action ->
			// Skip any action marked for exclusion
			if (!action.extras.getBoolean(EXTRAS_ACTION_EXCLUDE_FROM_COPY, false)) {
				val actionBuilder = NotificationCompat.Action.Builder(
					IconCompat.createFromIcon(context, action.getIcon()),
					action.title,
					action.actionIntent
				)

				// Copy remote inputs if available
				action.remoteInputs?.forEach { remoteInput ->
					actionBuilder.addRemoteInput(
						androidx.core.app.RemoteInput.Builder(remoteInput.resultKey)
							.setLabel(remoteInput.label)
							.setChoices(remoteInput.choices)
							.setAllowFreeFormInput(remoteInput.allowFreeFormInput)
							.build()
					)
				}

				targetBuilder.addAction(actionBuilder.build())
			}
		}
	}

	/**
	 * Copy notification style (BigTextStyle, BigPictureStyle, etc.)
	 */
	private fun copyNotificationStyle(originalNotification: Notification, targetBuilder: NotificationCompat.Builder) {
		// Try to detect and copy the notification style
		try {
			// Get the style template from extras
			val templateClass = originalNotification.extras?.getString(Notification.EXTRA_TEMPLATE)

			// The style is picked by the framework class name stored in EXTRA_TEMPLATE. A missing
			// or unlisted template leaves the builder with no style. A match means extras was
			// non-null, because the name was read from it.
			when (templateClass) {
				Notification.BigTextStyle::class.java.name -> copyBigTextStyle(originalNotification.extras!!, targetBuilder)
				Notification.BigPictureStyle::class.java.name -> copyBigPictureStyle(originalNotification.extras!!, targetBuilder)
				Notification.InboxStyle::class.java.name -> copyInboxStyle(originalNotification.extras!!, targetBuilder)
				Notification.MessagingStyle::class.java.name -> copyMessagingStyle(originalNotification.extras!!, targetBuilder)
				Notification.DecoratedCustomViewStyle::class.java.name -> copyDecoratedCustomViewStyle(originalNotification.extras!!, targetBuilder)
				// For other styles or if detection fails, keep the default style
			}
		} catch (e: Exception) {
			// A style failure is only logged as a warning. The other properties already copied are
			// kept.
			NLog.w("NotificationCopyUtils", "Could not copy notification style", e)
		}
	}

	/**
	 * Copy BigTextStyle properties
	 */
	private fun copyBigTextStyle(extras: Bundle, targetBuilder: NotificationCompat.Builder) {
		val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
		val summaryText = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)

		val style = NotificationCompat.BigTextStyle()
		bigText?.let { style.bigText(it) }
		summaryText?.let { style.setSummaryText(it) }

		targetBuilder.setStyle(style)
	}

	/**
	 * Copy BigPictureStyle properties
	 */
	@Suppress("DEPRECATION")
	private fun copyBigPictureStyle(extras: Bundle, targetBuilder: NotificationCompat.Builder) {
		val picture = extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)
		val bigLargeIcon = extras.getParcelable<Bitmap>(Notification.EXTRA_LARGE_ICON_BIG)
		val summaryText = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)

		// Without a picture no style is set at all, so the big large icon and the summary text are
		// dropped as well.
		picture?.let { bmp ->
			val style = NotificationCompat.BigPictureStyle()
				.bigPicture(bmp)

			bigLargeIcon?.let { style.bigLargeIcon(it) }
			summaryText?.let { style.setSummaryText(it) }

			targetBuilder.setStyle(style)
		}
	}

	/**
	 * Copy InboxStyle properties
	 */
	private fun copyInboxStyle(extras: Bundle, targetBuilder: NotificationCompat.Builder) {
		val summaryText = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)

		val style = NotificationCompat.InboxStyle()
		summaryText?.let { style.setSummaryText(it) }

		// Extract lines from extras
		extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)?.forEach { line ->
			style.addLine(line)
		}

		targetBuilder.setStyle(style)
	}

	/**
	 * Copy MessagingStyle properties (conversation title, group flag and self name only)
	 */
	private fun copyMessagingStyle(extras: Bundle, targetBuilder: NotificationCompat.Builder) {
		try {
			val conversationTitle = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)
			val isGroupConversation = extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, false)
			// "You" is used as the self name when the source gives none.
			val selfName = extras.getString(Notification.EXTRA_SELF_DISPLAY_NAME) ?: "You"

			val user = Person.Builder().setName(selfName).build()
			val style = NotificationCompat.MessagingStyle(user).also { messagingStyle ->
				conversationTitle?.let { messagingStyle.setConversationTitle(it) }
				messagingStyle.setGroupConversation(isGroupConversation)
			}
			targetBuilder.setStyle(style)
		} catch (e: Exception) {
			NLog.w("NotificationCopyUtils", "Could not copy MessagingStyle completely", e)
		}
	}

	/**
	 * Copy DecoratedCustomViewStyle properties
	 */
	private fun copyDecoratedCustomViewStyle(extras: Bundle, targetBuilder: NotificationCompat.Builder) {
		// Most properties are in the regular notification fields, just set the style
		targetBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
	}

	/**
	 * Create a new notification builder based on an original notification
	 */
	fun createBuilderFromStatusBarNotification(
		context: Context,
		sbn: StatusBarNotification,
		channelId: String
	): NotificationCompat.Builder {
		// The copy posts to channelId rather than to the source notification's channel.
		val builder = NotificationCompat.Builder(context, channelId)
		// Copy errors are logged inside that call, so a builder is always returned, possibly only
		// partly filled.
		copyNotificationProperties(context, sbn.notification, builder)
		return builder
	}
}
