/*
 * Lets the user compose and post test notifications of three kinds: a single notification with an
 * optional category, a simulated download whose progress bar advances in steps, and a bundle of
 * two emails with a group summary. onCreateView registers the three channels and then wires up the
 * dropdowns and the post button. The type dropdown decides which presets are offered and whether
 * the category field is shown, and a chosen preset fills in the title, text and category fields. A
 * click on the post button checks the input, gets the notification permission on Android 13 and
 * later, then routes on the type text to one of the three posting methods. The progress runnable
 * and the binding are shared state, and onDestroyView releases both.
 */
package com.melrinex.notifiltration.ui.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.databinding.FragmentNotificationsBinding
import com.melrinex.notifiltration.utils.NLog

import kotlin.random.Random

class NotificationsFragment : Fragment() {

    private var _binding: FragmentNotificationsBinding? = null
    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView; reading
     * it outside that span throws.
     */
    private val binding get() = _binding!!

    private val TEST_CHANNEL_ID = "test_channel"
    private val PROGRESS_CHANNEL_ID = "progress_channel"
    private val GROUP_CHANNEL_ID = "group_channel"
    private val TAG = this.javaClass.simpleName


    /**
     * Chosen once per fragment instance and reused by every progress run, so a new download
     * replaces the notification of the previous one.
     */
    private var progressNotificationId = Random.nextInt()
    /**
     * Base id for the grouped set: the three notifications use this id, this id + 1 and this id +
     * 2, so posting the group again replaces the same three entries instead of adding more.
     */
    private var groupNotificationId = Random.nextInt()
    /**
     * Current progress loop, kept so it can be removed from the handler before a new loop starts
     * and when the view is destroyed.
     */
    private var progressRunnable: Runnable? = null

    /**
     * Main-looper handler, so every progress step runs on the UI thread, spaced by postDelayed.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * These labels are also the keys of presets and the exact strings compared in setupSpinners
     * and postNotificationFromInput, so a label must be renamed in every place at once.
     */
    private val notificationTypes = arrayOf(
        "Regular Notification",
        "Progress Notification",
        "Grouped Notifications"
    )

    private val presets = mapOf(
        "Regular Notification" to arrayOf(
            "Promotional Notification",
            "Malicious Spam Notification"
        ),
        "Progress Notification" to arrayOf(
            "File Download"
        ),
        "Grouped Notifications" to arrayOf(
            "Email Notifications"
        )
    )

    /**
     * Items of the category dropdown; whatever text the category field finally holds is passed
     * unchanged to setCategory for regular notifications.
     */
    private val categories = arrayOf(
        "",
        Notification.CATEGORY_MESSAGE,
        Notification.CATEGORY_EMAIL,
        Notification.CATEGORY_EVENT,
        Notification.CATEGORY_PROMO,
        Notification.CATEGORY_ALARM,
        Notification.CATEGORY_CALL,
        Notification.CATEGORY_ERROR,
        Notification.CATEGORY_PROGRESS,
        Notification.CATEGORY_SOCIAL,
        Notification.CATEGORY_STATUS,
        Notification.CATEGORY_SYSTEM,
        Notification.CATEGORY_TRANSPORT
    )

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is started. On grant it posts at once from the current field contents;
     * on refusal only a toast is shown and nothing is posted.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Permission granted
            postNotificationFromInput()
        } else {
            Toast.makeText(context, "Notification permission is required to post notifications", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val notificationsViewModel =
            ViewModelProvider(this).get(NotificationsViewModel::class.java)

        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Channels must exist before anything is posted to them on Android 8 and later, so they
        // are created before the post button is wired.
        createNotificationChannels()
        setupSpinners()
        setupPostButton()

        return root
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the adapters and empties the type, category and preset fields on every resume,
        // so a selection made before leaving is discarded; the category layout's visibility is not
        // reset here.
        setupSpinners()
    }

    private fun createNotificationChannels() {
        // Notification channels exist only from Android 8; on older versions the channel ids given
        // to the builders are not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Test channel
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val testChannel = NotificationChannel(TEST_CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }

            // Progress channel
            val progressChannel = NotificationChannel(
                PROGRESS_CHANNEL_ID,
                "Progress Notifications",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Channel for progress notifications"
            }

            // Group channel
            val groupChannel = NotificationChannel(
                GROUP_CHANNEL_ID,
                "Group Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Channel for grouped notifications"
            }

            // The ids registered here must match the constants that the builders below post to.
            notificationManager.createNotificationChannels(
                listOf(testChannel, progressChannel, groupChannel)
            )
        }
    }

    private fun setupSpinners() {
        // Setup notification type spinner
        val typeAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, notificationTypes)
        val autoCompleteTextView = binding.notificationTypeSpinner
        // Detaching the old adapter and setting the text with filtering off keeps the dropdown
        // from opening with suggestions filtered by stale text.
        autoCompleteTextView.setAdapter(null)
        autoCompleteTextView.setAdapter(typeAdapter)
        autoCompleteTextView.setText("", false)

        // Choosing a type rebuilds the preset list for that type and shows the category field only
        // for the regular type.
        autoCompleteTextView.setOnItemClickListener { _, _, position, _ ->
            val selectedType = notificationTypes[position]
            updatePresetSpinner(selectedType)

            // Show/hide category spinner based on notification type
            binding.categoryLayout.visibility = if (selectedType == "Regular Notification") {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Setup category spinner
        val categoryAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, categories)
        val categoryTextView = binding.categorySpinner
        categoryTextView.setAdapter(null)
        categoryTextView.setAdapter(categoryAdapter)
        categoryTextView.setText("", false)

        // Initialize preset spinner
        updatePresetSpinner(notificationTypes[0])

        NLog.i(TAG, "spinner setup done")
    }

    private fun updatePresetSpinner(notificationType: String) {
        // A type missing from presets gives an empty preset list, not an error.
        val presetList = presets[notificationType] ?: arrayOf()
        val presetAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, presetList)
        val presetTextView = binding.presetSpinner
        presetTextView.setAdapter(null)
        presetTextView.setAdapter(presetAdapter)
        presetTextView.setText("", false)

        // The listener captures this presetList, so a clicked position always indexes the list
        // that was on screen.
        presetTextView.setOnItemClickListener { _, _, position, _  ->
            val selectedPreset = presetList[position]
            applyPreset(selectedPreset)
        }
    }

    private fun applyPreset(preset: String?) {
        // Only the title, text and category are filled; the type field is left unchanged, and a
        // null or unknown preset does nothing. The download and email presets leave the category
        // as it was.
        when (preset) {
            "Promotional Notification" -> {
                binding.titleEditText.setText("Special Offer!")
                binding.textEditText.setText("Get 50% off on your next purchase! Limited time offer.")
                binding.categorySpinner.setText(Notification.CATEGORY_PROMO, false)
            }
            "Malicious Spam Notification" -> {
                binding.titleEditText.setText("URGENT: Your Account Needs Verification")
                binding.textEditText.setText("Click here to verify your account details immediately!")
                binding.categorySpinner.setText("", false)
            }
            "File Download" -> {
                binding.titleEditText.setText("Downloading File")
                binding.textEditText.setText("Downloading important_document.pdf")
            }
            "Email Notifications" -> {
                binding.titleEditText.setText("New Emails")
                binding.textEditText.setText("You have 2 new emails")
            }
        }
    }

    private fun setupPostButton() {
        binding.postButton.setOnClickListener {
            val title = binding.titleEditText.text.toString()
            val text = binding.textEditText.text.toString()

            // The blank check runs before any permission prompt, so the launcher callback can post
            // without checking again.
            if (title.isNotBlank() && text.isNotBlank()) {
                // POST_NOTIFICATIONS is a runtime permission only from Android 13; older versions
                // post directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (hasNotificationPermission()) {
                        postNotificationFromInput()
                    } else {
                        requestNotificationPermission()
                    }
                } else {
                    postNotificationFromInput()
                }
            } else {
                Toast.makeText(context, "Please fill in both title and text", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true below Android 13, where no runtime grant exists.
     */
    private fun hasNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Reads the fields itself instead of taking arguments, so the button and the permission
     * callback can share it.
     */
    private fun postNotificationFromInput() {

        val title = binding.titleEditText.text.toString()
        val text = binding.textEditText.text.toString()
        val notificationType = binding.notificationTypeSpinner.text.toString()

        // Dispatch matches the exact label in the type field. If that field is empty, as after
        // onResume, or holds other text, no branch runs, but the fields are still cleared below.
        // The grouped branch ignores the typed title and text.
        when (notificationType) {
            "Regular Notification" -> {
                val category = binding.categorySpinner.text.toString()
                postRegularNotification(title, text, category)
            }
            "Progress Notification" -> {
                postProgressNotification(title, text)
            }
            "Grouped Notifications" -> {
                postGroupedNotifications()
            }
        }

        // Clear input after posting
        binding.titleEditText.text?.clear()
        binding.textEditText.text?.clear()
    }

    private fun postRegularNotification(title: String, text: String, category: String) {
        val builder = NotificationCompat.Builder(requireContext(), TEST_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(category)
            .setAutoCancel(true)

        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A new random id on every post, so regular notifications pile up instead of replacing
        // each other.
        notificationManager.notify(Random.nextInt(), builder.build())
    }

    private fun postProgressNotification(title: String, text: String) {
        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Captured by the runnable and raised by 20 per run: the values 0, 20, 40, 60, 80 and 100
        // give six updates one second apart, then the seventh run sees 120 and posts the completed
        // notification, about six seconds after the start.
        var progress = 0

        // Stop any running progress updates
        progressRunnable?.let { handler.removeCallbacks(it) }

        // The fragment's one progress id, so a new progress notification replaces one that is still
        // ongoing instead of leaving it stuck at partial progress.
        val notificationId = progressNotificationId

        // Reschedules itself on the handler until the run is complete. requireContext is called on
        // every run, so the loop must be removed before the fragment loses its context, which
        // onDestroyView does.
        progressRunnable = object : Runnable {
            override fun run() {
                if (progress <= 100) {
                    val builder = NotificationCompat.Builder(requireContext(), PROGRESS_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setProgress(100, progress, false)
                        .setOngoing(true)

                    notificationManager.notify(notificationId, builder.build())
                    progress += 20
                    handler.postDelayed(this, 1000)
                } else {
                    // Final notification when complete
                    val finalBuilder = NotificationCompat.Builder(requireContext(), PROGRESS_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                        .setContentTitle(title)
                        .setContentText("Download complete")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)

                    // Reuses the same id to replace the ongoing notification; setProgress(0, 0,
                    // false) removes the bar, and setOngoing(false) with auto-cancel lets the user
                    // dismiss it.
                    notificationManager.notify(notificationId, finalBuilder.build())
                }
            }
        }
        // The first update is posted at once, with no delay.
        handler.post(progressRunnable!!)
    }

    private fun postGroupedNotifications() {
        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Individual notifications
        val notification1 = NotificationCompat.Builder(requireContext(), GROUP_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setContentTitle("New Email from John")
            .setContentText("Meeting tomorrow at 10 AM")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_EMAIL)
            .setGroup("com.melrinex.notifiltration.EMAIL_GROUP")
            .setAutoCancel(true)
            .build()

        val notification2 = NotificationCompat.Builder(requireContext(), GROUP_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setContentTitle("New Email from Sarah")
            .setContentText("Project update: Phase 1 complete")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_EMAIL)
            .setGroup("com.melrinex.notifiltration.EMAIL_GROUP")
            .setAutoCancel(true)
            .build()

        // Group summary notification
        val summaryNotification = NotificationCompat.Builder(requireContext(), GROUP_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setContentTitle("2 New Emails")
            .setContentText("You have 2 new emails")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_EMAIL)
            .setGroup("com.melrinex.notifiltration.EMAIL_GROUP")
            .setGroupSummary(true)
            .setAutoCancel(true)
            .build()

        // Post notifications
        notificationManager.notify(groupNotificationId, notification1)
        // All three notifications share one group key, and the summary is what the system shows
        // when it collapses the bundle.
        notificationManager.notify(groupNotificationId + 1, notification2)
        notificationManager.notify(groupNotificationId + 2, summaryNotification)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the loop before the binding is released; the last notification posted stays as it
        // was, possibly still ongoing with partial progress.
        progressRunnable?.let { handler.removeCallbacks(it) }
        _binding = null
    }
}
