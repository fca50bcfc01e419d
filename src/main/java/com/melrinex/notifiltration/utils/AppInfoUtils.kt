package com.melrinex.notifiltration.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * Utility functions for getting app information
 */
object AppInfoUtils {

	/**
	 * Get list of installed apps, sorted by display name
	 */
	fun getInstalledApps(context: Context, excludeSystemApps: Boolean = true): List<AppInfo> {
		val packageManager = context.packageManager
		val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
		
		return installedApps
			.filter { app ->
				// Filter out system apps if requested
				if (excludeSystemApps && (app.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
					return@filter false
				}
				
				true
			}
			.map { app ->
				val packageName = app.packageName
				// A label and an icon are loaded for every package that passes the filter, so the
				// cost grows with the number of installed apps.
				val displayName = packageManager.getApplicationLabel(app).toString()
				val icon = packageManager.getApplicationIcon(app)
				
				AppInfo(packageName, displayName, icon)
			}
			.sortedBy { it.displayName.lowercase() }
	}

	/**
	 * Get app display name for a package
	 */
	fun getAppDisplayName(context: Context, packageName: String): String {
		return try {
			val packageManager = context.packageManager
			val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
			packageManager.getApplicationLabel(applicationInfo).toString()
		} catch (e: PackageManager.NameNotFoundException) {
			// Unknown or uninstalled packages never throw here. The raw package name stands in for
			// the label.
			packageName // Fallback to package name if app not found
		}
	}

	/**
	 * Get app icon for a package
	 */
	fun getAppIcon(context: Context, packageName: String): Drawable? {
		return try {
			val packageManager = context.packageManager
			packageManager.getApplicationIcon(packageName)
		} catch (e: PackageManager.NameNotFoundException) {
			// Callers must handle null for a package that is no longer installed.
			null
		}
	}
}
