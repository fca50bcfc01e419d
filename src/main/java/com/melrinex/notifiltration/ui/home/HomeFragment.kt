/*
 * Shows captured notifications as a list under a header row, or an empty-state message when there
 * are none. onCreateView binds the layout, builds the adapter, registers three LiveData observers
 * tied to the view lifecycle, then checks notification-listener access. Each observer reads the
 * others' latest values, so the adapter gets header text, notifications and blocked count again
 * whenever any one of them changes.
 */
package com.melrinex.notifiltration.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinex.notifiltration.database.NotificationEntity
import com.melrinex.notifiltration.databinding.FragmentHomeBinding
import com.melrinex.notifiltration.utils.NotificationUtils

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Gives non-null access to the binding, and throws if it is used before onCreateView or after
     * onDestroyView has cleared it.
     */
    private val binding get() = _binding!!
    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to this fragment, so it outlives view recreation; the factory
        // supplies the Application that its constructor takes.
        val homeViewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(HomeViewModel::class.java)
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // The adapter must exist before the observers are registered, because they call
        // updateAdapter on it.
        setupRecyclerView()

        observeData(homeViewModel)
        
        checkNotificationAccess()

        return root
    }

    private fun setupRecyclerView() {
        notificationAdapter = NotificationAdapter()
        binding.recyclerViewNotifications.apply {
            adapter = notificationAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private fun observeData(viewModel: HomeViewModel) {
        // This count is shared by the three observers below and stays 0 until the count LiveData
        // delivers, so an earlier header shows 0 blocked.
        var blockedCount = 0

        // Observe blocked count
        viewModel.blockedNotificationsCount.observe(viewLifecycleOwner) { count ->
            blockedCount = count
            // Re-update adapter with new count if we have notifications
            val currentText = viewModel.text.value
            val currentNotifications = viewModel.allNotifications.value
            // Skips the refresh until text and notifications both have values; their own observers
            // pass along this stored count once they do.
            if (currentText != null && currentNotifications != null) {
                updateAdapter(currentText, currentNotifications, blockedCount)
            }
        }

        // Observe text changes for header
        viewModel.text.observe(viewLifecycleOwner) { headerText ->
            val currentNotifications = viewModel.allNotifications.value
            if (currentNotifications != null) {
                updateAdapter(headerText, currentNotifications, blockedCount)
            }
        }

        // Observe all notifications
        viewModel.allNotifications.observe(viewLifecycleOwner) { notifications ->
            val currentText = viewModel.text.value
            if (currentText != null) {
                updateAdapter(currentText, notifications, blockedCount)
            }
            
            if (notifications.isEmpty()) {
                binding.recyclerViewNotifications.visibility = View.GONE
                binding.tvEmptyState.visibility = View.VISIBLE
            } else {
                binding.recyclerViewNotifications.visibility = View.VISIBLE
                binding.tvEmptyState.visibility = View.GONE
            }
        }
    }

    private fun updateAdapter(headerText: String, notifications: List<NotificationEntity>, blockedCount: Int = 0) {
        notificationAdapter.submitNotifications(headerText, notifications, blockedCount)
    }

    private fun checkNotificationAccess() {
        val isEnabled = NotificationUtils.isNotificationServiceEnabled(requireContext())
        if (!isEnabled) {
            // This text shows only while the empty state is visible, which the notifications
            // observer allows only for an empty list; tapping it opens the system listener-access
            // settings.
            binding.tvEmptyState.text = "Notification access not enabled.\n\nTap here to enable notification access in Settings."
            binding.tvEmptyState.setOnClickListener {
                val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is gone; the observers stop on their own with
        // viewLifecycleOwner.
        _binding = null
    }
}
