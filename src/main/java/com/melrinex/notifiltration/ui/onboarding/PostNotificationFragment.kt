/*
 * Runs the onboarding step that asks for the notification-posting runtime permission and then
 * moves on to the home destination. onViewCreated starts a phone-shake and bubble-pop animation
 * and calls updateButtonState. That method picks the button's text and action from the grant
 * status, the rationale flag, the SDK level and a stored asked-before flag, and onResume repeats
 * the choice so the screen reflects changes made in system settings. A grant from the permission
 * launcher plays a success animation before navigating, while a denial re-runs updateButtonState.
 * Every path forward goes through navigateToNext, which sets hasCompletedOnboarding so
 * onDestroyView logs an exit event only when the user left without finishing.
 */
package com.melrinex.notifiltration.ui.onboarding

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.databinding.FragmentPostNotificationBinding
import com.melrinex.notifiltration.utils.OnboardingPreferences
import com.posthog.PostHog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PostNotificationFragment : Fragment() {
    
    private var _binding: FragmentPostNotificationBinding? = null
    /**
     * Non-null accessor for the view binding, valid only between onCreateView and onDestroyView;
     * it throws once _binding is cleared.
     */
    private val binding get() = _binding!!
    private lateinit var onboardingPreferences: OnboardingPreferences
    /**
     * Set by navigateToNext and read in onDestroyView to decide whether to log the exit event.
     */
    private var hasCompletedOnboarding = false
    /**
     * Held so onDestroyView can cancel the shake animation, which repeats forever.
     */
    private var rotateAnimator: ObjectAnimator? = null
    
    /**
     * Created as a property initializer because result launchers must be registered before the
     * fragment reaches the started state.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        PostHog.capture("user respond post notification request", properties = mapOf("response_type" to if(isGranted) "granted" else "denied"))
        if (isGranted) {
            showSuccessAnimation()
        } else {
            // On denial the state is re-evaluated: the rationale button is shown if the system
            // will offer the dialog again, otherwise Open Settings is shown, because the asked
            // flag was stored before the request.
            updateButtonState()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPostNotificationBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        onboardingPreferences = OnboardingPreferences(requireContext())
        
        startPushAnimation()
        updateButtonState()
        
        binding.buttonSkip.setOnClickListener {
            PostHog.capture("user click skip", properties = mapOf("screen" to "post_notification"))
            navigateToNext()
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Update button state when returning to this fragment
        updateButtonState()
    }
    
    /**
     * Branches are tested in order: granted, then rationale available, then API 33+ split by the
     * stored flag. For example, after one denial the rationale flag is usually true and Grant
     * Permission is shown again. Once the system stops offering the rationale, the flag is false
     * and the stored flag is true, so Open Settings is shown.
     */
    private fun updateButtonState() {
        // Reset on every call because the Open Settings branch overwrites the description, and
        // later calls must restore the default text.
        binding.textViewDescription.text = "Allow Notifiltration to send you notifications about filtered messages and important updates"
        when {
            isPostNotificationPermissionGranted() -> {
                binding.buttonGrantPermission.text = "Continue"
                // Each branch assigns a new click listener, which replaces the previous one, so
                // the button always matches the current state.
                binding.buttonGrantPermission.setOnClickListener {
                    navigateToNext()
                }
            }
            shouldShowPermissionRationale() -> {
                binding.buttonGrantPermission.text = "Grant Permission"
                binding.buttonGrantPermission.setOnClickListener {
                    PostHog.capture("user click grant permission", properties = mapOf("context" to "rationale"))
                    requestPostNotificationPermission()
                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // No rationale but asked before means the system dialog will not appear again, so
                // the user is sent to settings instead.
                if (hasAskedForPermissionBefore()) {
                    // User has been denied and we've asked before
                    binding.buttonGrantPermission.text = "Open Settings"
                    binding.textViewDescription.text = "You've denied notification permission. Please enable it in settings to show recently filtered notifications summary."
                    binding.buttonGrantPermission.setOnClickListener {
                        PostHog.capture("user click open settings", properties = mapOf("reason" to "permanently_denied"))
                        openAppNotificationSettings()
                    }
                } else {
                    // First time asking
                    binding.buttonGrantPermission.text = "Grant Permission"
                    binding.buttonGrantPermission.setOnClickListener {
                        PostHog.capture("user click grant permission", properties = mapOf("context" to "first_time"))
                        // Stored before launching so that the updateButtonState call after a
                        // denial already sees the flag.
                        markPermissionAsked()
                        requestPostNotificationPermission()
                    }
                }
            }
            else -> {
                binding.buttonGrantPermission.text = "Continue"
                binding.buttonGrantPermission.setOnClickListener {
                    navigateToNext()
                }
                lifecycleScope.launch {
                    delay(200)
                    navigateToNext()
                }
            }
        }
    }
    
    /**
     * The bubble starts invisible and collapsed. After 500 ms it fades in, scales 0 → 1.2 → 1 and
     * rises 50 px, all over 600 ms. Separately, the phone starts shaking at 1000 ms through
     * rotation keyframes 0, 5, -5, 5, -5, 0 degrees across 500 ms, repeating forever with
     * direction reversing each cycle.
     */
    private fun startPushAnimation() {
        val phone = binding.imageViewPhone
        val notification = binding.imageViewNotificationBubble
        
        // Initially hide notification
        notification.alpha = 0f
        notification.scaleX = 0f
        notification.scaleY = 0f
        
        // Shiver animation for phone
        val rotateAnimator = ObjectAnimator.ofFloat(
            phone,
            "rotation",
            0f, 5f, -5f, 5f, -5f, 0f
        ).apply {
            duration = 500
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            startDelay = 1000
        }
        
        // Delayed notification pop
        lifecycleScope.launch {
            delay(500)
            
            val notificationAnimator1 = ObjectAnimator.ofFloat(notification, "alpha", 0f, 1f)
            val notificationAnimator2 = ObjectAnimator.ofFloat(notification, "scaleX", 0f, 1.2f, 1f)
            val notificationAnimator3 = ObjectAnimator.ofFloat(notification, "scaleY", 0f, 1.2f, 1f)
            val notificationAnimator4 = ObjectAnimator.ofFloat(notification, "translationY", 50f, 0f)
            
            AnimatorSet().apply {
                playTogether(notificationAnimator1, notificationAnimator2, notificationAnimator3, notificationAnimator4)
                duration = 600
            }.start()
        }
        
        rotateAnimator.start()
        // The local name shadows the field, so this assignment stores the animator for
        // cancellation in onDestroyView.
        this.rotateAnimator = rotateAnimator
    }
    
    /**
     * Hides the phone and bubble, then fades the success image in over 300 ms while it scales 0.5
     * → 1.2 → 1 over 400 ms. Navigation happens 500 ms after the start, so both animations finish
     * first.
     */
    private fun showSuccessAnimation() {
        binding.imageViewNotificationBubble.visibility = View.GONE
        binding.imageViewPhone.visibility = View.GONE
        
        lifecycleScope.launch {
            binding.imageViewSuccess.visibility = View.VISIBLE
            binding.imageViewSuccess.alpha = 0f
            binding.imageViewSuccess.scaleX = 0.5f
            binding.imageViewSuccess.scaleY = 0.5f
            
            val alphaAnimator = ObjectAnimator.ofFloat(binding.imageViewSuccess, "alpha", 0f, 1f).apply {
                duration = 300
            }
            
            val scaleXAnimator = ObjectAnimator.ofFloat(binding.imageViewSuccess, "scaleX", 0.5f, 1.2f, 1f).apply {
                duration = 400
            }
            
            val scaleYAnimator = ObjectAnimator.ofFloat(binding.imageViewSuccess, "scaleY", 0.5f, 1.2f, 1f).apply {
                duration = 400
            }
            
            alphaAnimator.start()
            scaleXAnimator.start()
            scaleYAnimator.start()
            
            delay(500)
            navigateToNext()
        }
    }
    
    /**
     * Below API 33 there is no runtime permission to request, so the screen just advances.
     */
    private fun requestPostNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            navigateToNext()
        }
    }
    
    /**
     * Devices below API 33 count as granted because posting notifications needs no runtime grant
     * there.
     */
    private fun isPostNotificationPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }
    
    /**
     * Single exit point for this screen. The analytics event records whether the permission ended
     * up granted at the moment of leaving.
     */
    private fun navigateToNext() {
        hasCompletedOnboarding = true
        PostHog.capture("user complete onboarding", properties = mapOf("post_notification_granted" to isPostNotificationPermissionGranted()))
        findNavController().navigate(R.id.action_post_notification_to_home)
    }
    
    private fun shouldShowPermissionRationale(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            false
        }
    }
    
    private fun hasAskedForPermissionBefore(): Boolean {
        return onboardingPreferences.hasAskedForPostNotificationPermission()
    }
    
    private fun markPermissionAsked() {
        onboardingPreferences.setHasAskedForPostNotificationPermission(true)
    }
    
    /**
     * API 26 and later open the app's notification settings page directly. Older versions fall
     * back to the app details page, addressed by a package URI.
     */
    private fun openAppNotificationSettings() {
        val intent = Intent().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            } else {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", requireContext().packageName, null)
            }
        }
        startActivity(intent)
    }
    
    /**
     * Cancelling the infinite shake stops it from running against a view that is being torn down,
     * and clearing _binding releases the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!hasCompletedOnboarding) {
            PostHog.capture("user exit post notification screen")
        }
        rotateAnimator?.cancel()
        _binding = null
    }
}
