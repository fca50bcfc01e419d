/*
 * Shows the first onboarding screen. It fades and scales the logo, title, subtitle and button in
 * on a staggered schedule, and moves to the notification access step when the button is tapped.
 * Both the tap and leaving the screen are logged to PostHog. The exit event fires on every view
 * destruction, including when navigating forward.
 */
package com.melrinex.notifiltration.ui.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.melrinex.notifiltration.R
import com.melrinex.notifiltration.databinding.FragmentWelcomeBinding
import com.posthog.PostHog

class WelcomeFragment : Fragment() {
    
    private var _binding: FragmentWelcomeBinding? = null
    /**
     * Non-null accessor for the binding, usable only while the view exists; it throws after
     * onDestroyView clears _binding.
     */
    private val binding get() = _binding!!
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelcomeBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Start animations
        animateViews()
        
        binding.buttonGetStarted.setOnClickListener {
            PostHog.capture("user click get started")
            findNavController().navigate(R.id.action_welcome_to_notification_access)
        }
    }
    
    /**
     * Every view is made transparent first so nothing shows at full opacity before its set begins.
     * Timeline in ms: logo 0–800, title 400–1000 rising 50 px, subtitle 600–1200 rising 30 px,
     * button 900–1400 growing from 0.8 scale. The overlaps give a cascading entrance.
     */
    private fun animateViews() {
        // Initially hide views
        binding.imageViewLogo.alpha = 0f
        binding.textViewTitle.alpha = 0f
        binding.textViewSubtitle.alpha = 0f
        binding.buttonGetStarted.alpha = 0f
        
        // Logo entrance animation
        binding.imageViewLogo.scaleX = 0.5f
        binding.imageViewLogo.scaleY = 0.5f
        val logoAnimator1 = ObjectAnimator.ofFloat(binding.imageViewLogo, "alpha", 0f, 1f)
        val logoAnimator2 = ObjectAnimator.ofFloat(binding.imageViewLogo, "scaleX", 0.5f, 1f)
        val logoAnimator3 = ObjectAnimator.ofFloat(binding.imageViewLogo, "scaleY", 0.5f, 1f)
        AnimatorSet().apply {
            playTogether(logoAnimator1, logoAnimator2, logoAnimator3)
            duration = 800
            // Eases in and out, while the other three sets keep the default interpolator.
            interpolator = AccelerateDecelerateInterpolator()
        }.start()
        
        // Title slide up animation
        val titleAnimator1 = ObjectAnimator.ofFloat(binding.textViewTitle, "alpha", 0f, 1f)
        val titleAnimator2 = ObjectAnimator.ofFloat(binding.textViewTitle, "translationY", 50f, 0f)
        AnimatorSet().apply {
            playTogether(titleAnimator1, titleAnimator2)
            duration = 600
            startDelay = 400
        }.start()
        
        // Subtitle slide up animation
        val subtitleAnimator1 = ObjectAnimator.ofFloat(binding.textViewSubtitle, "alpha", 0f, 1f)
        val subtitleAnimator2 = ObjectAnimator.ofFloat(binding.textViewSubtitle, "translationY", 30f, 0f)
        AnimatorSet().apply {
            playTogether(subtitleAnimator1, subtitleAnimator2)
            duration = 600
            startDelay = 600
        }.start()
        
        // Button scale up animation
        val buttonAnimator1 = ObjectAnimator.ofFloat(binding.buttonGetStarted, "alpha", 0f, 1f)
        val buttonAnimator2 = ObjectAnimator.ofFloat(binding.buttonGetStarted, "scaleX", 0.8f, 1f)
        val buttonAnimator3 = ObjectAnimator.ofFloat(binding.buttonGetStarted, "scaleY", 0.8f, 1f)
        AnimatorSet().apply {
            playTogether(buttonAnimator1, buttonAnimator2, buttonAnimator3)
            duration = 500
            startDelay = 900
        }.start()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Logged unconditionally, so it does not tell leaving the app apart from moving on to the
        // next step.
        PostHog.capture("user exit welcome screen")
        _binding = null
    }
}
