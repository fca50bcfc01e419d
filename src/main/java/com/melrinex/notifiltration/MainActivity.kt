/*
 * Main screen host: it inflates the layout, chooses where the navigation graph starts from whether
 * notification access is on, and binds the bottom navigation bar to the same controller.
 */
package com.melrinex.notifiltration

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.melrinex.notifiltration.databinding.ActivityMainBinding
import com.melrinex.notifiltration.utils.NotificationUtils

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Onboarding starts at Welcome until notification access is granted; after that the app
        // opens on Home.
        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        // The graph is inflated by hand so its start destination can be changed before the
        // controller sees it.
        val graph = navController.navInflater.inflate(R.xml.mobile_navigation)
        graph.startDestination =
            if (NotificationUtils.isNotificationServiceEnabled(this)) R.id.navigation_home
            else R.id.navigation_welcome
        // Assigning the graph after the start destination is set makes the controller open on the
        // chosen screen.
        navController.graph = graph
        // Bound only once the graph exists, so the bar's tabs map to the graph's destinations.
        binding.navView.setupWithNavController(navController)
    }
}
