/*
 * Runs the onboarding step that asks the user to turn on notification listener access for this
 * app. When the view is created, three icons start a staggered, endless floating animation and the
 * button opens the system listener settings. Each resume checks the secure setting for this app's
 * package. On the first positive check it records a PostHog event, swaps the icons for a success
 * image, waits, then navigates on. The grant flag and the list of looping animators are shared
 * state that onDestroyView reads and then releases.
 */
package com.melrinex.notifiltration.ui.onboarding

import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.databinding.FragmentNotificationAccessBinding
import com.melrinex.notifiltration.utils.OnboardingPreferences
import com.posthog.PostHog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NotificationAccessFragment : Fragment() {

    private var _binding: FragmentNotificationAccessBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private lateinit var onboardingPreferences: OnboardingPreferences
    /**
     * Makes the grant event, success animation and navigation run at most once per fragment
     * instance, even though onResume fires on every return. It also suppresses the exit event in
     * onDestroyView.
     */
    private var hasUserGrantedPermission = false
    /**
     * Only the floating animators are kept, since they repeat forever; the fade-ins end on their
     * own.
     */
    private val floatAnimators = mutableListOf<ObjectAnimator>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNotificationAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onboardingPreferences = OnboardingPreferences(requireContext())

        // Start continuous animation for notification icons when fragment loads
        startNotificationAnimation()

        binding.buttonGrantAccess.setOnClickListener {
            PostHog.capture("user click grant access")
            openNotificationAccessSettings()
        }
    }

    override fun onResume() {
        super.onResume()
        // The user grants access in the system settings screen, so the check runs on each return
        // here. If access was already on, the first resume proceeds straight to navigation.
        if (isNotificationServiceEnabled() && !hasUserGrantedPermission) {
            hasUserGrantedPermission = true
            PostHog.capture("user respond notification access request", properties = mapOf("response_type" to "granted"))

            // Show success animation first
            showSuccessAnimation()

            // Navigate with slight delay after success animation
            lifecycleScope.launch {
                // 500 ms is longer than the 300 ms fade and the 400 ms scale, so the success image
                // settles before the screen changes.
                delay(500)
                navigateToNext()
            }
        }
    }

    private fun showSuccessAnimation() {
        // Hide all animated views
        binding.imageViewFilter.visibility = View.GONE
        binding.imageViewNotification1.visibility = View.GONE
        binding.imageViewNotification2.visibility = View.GONE
        binding.imageViewNotification3.visibility = View.GONE

        // Show success image with animation
        lifecycleScope.launch {
            binding.imageViewSuccess.visibility = View.VISIBLE
            binding.imageViewSuccess.alpha = 0f
            binding.imageViewSuccess.scaleX = 0.5f
            binding.imageViewSuccess.scaleY = 0.5f

            // Fade in and scale up
            ObjectAnimator.ofFloat(binding.imageViewSuccess, "alpha", 0f, 1f).apply {
                duration = 300L
                start()
            }

            // The three keyframes overshoot to 1.2 and settle at 1, giving a small bounce over 400
            // ms.
            ObjectAnimator.ofFloat(binding.imageViewSuccess, "scaleX", 0.5f, 1.2f, 1f).apply {
                duration = 400L
                start()
            }

            ObjectAnimator.ofFloat(binding.imageViewSuccess, "scaleY", 0.5f, 1.2f, 1f).apply {
                duration = 400L
                start()
            }
        }
    }

    private fun startNotificationAnimation() {
        val notification1 = binding.imageViewNotification1
        val notification2 = binding.imageViewNotification2
        val notification3 = binding.imageViewNotification3

        // Set initial alpha to 0 for all notifications
        notification1.alpha = 0f
        notification2.alpha = 0f
        notification3.alpha = 0f

        // Animate each notification with staggered delays
        animateNotificationIcon(notification1, 0)
        // With delays of 0, 500 and 1000 ms, each icon fades in half a second after the previous
        // one.
        animateNotificationIcon(notification2, 500)
        animateNotificationIcon(notification3, 1000)
    }

    private fun animateNotificationIcon(view: View, startDelay: Long) {
        // Fade in animation
        val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 800
            this.startDelay = startDelay
        }

        // Floating animation
        val float = ObjectAnimator.ofFloat(view, "translationY", 0f, -20f, 0f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            this.startDelay = startDelay
        }

        fadeIn.start()
        float.start()
        floatAnimators.add(float)
    }

    private fun openNotificationAccessSettings() {
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        startActivity(intent)
    }

    private fun isNotificationServiceEnabled(): Boolean {
        val packageName = requireContext().packageName
        // The value is a colon-separated list of flattened component names, for example
        // "com.example/.Listener:other.app/.Service".
        val flat = Settings.Secure.getString(
            requireContext().contentResolver,
            "enabled_notification_listeners"
        )
        if (!flat.isNullOrEmpty()) {
            val names = flat.split(":").toTypedArray()
            for (name in names) {
                // Malformed entries give null and are skipped. Matching is by package only, so any
                // listener component of this app counts as enabled.
                val cn = ComponentName.unflattenFromString(name)
                if (cn != null) {
                    if (cn.packageName == packageName) {
                        return true
                    }
                }
            }
        }
        // A null or empty setting, or no matching package, means access is off.
        return false
    }

    private fun navigateToNext() {
        findNavController().navigate(R.id.action_notification_access_to_post_notification)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Logged only when the screen is left without access having been detected.
        if (!hasUserGrantedPermission) {
            PostHog.capture("user exit notification access screen")
        }
        // Stops the endless animators and drops the view reference so the destroyed view
        // hierarchy is not retained.
        floatAnimators.forEach { it.cancel() }
        floatAnimators.clear()
        _binding = null
    }
}
