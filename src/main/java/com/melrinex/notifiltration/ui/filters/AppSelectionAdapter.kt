/*
 * Binds AppSelectionItem rows, each an app name, an icon and a checkbox, into a RecyclerView list.
 * Checking the box or tapping the row writes the new state into the item object and reports the
 * app and its state through onAppSelectionChanged.
 */
package com.melrinex.notifiltration.ui.filters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrinex.notifiltration.databinding.ItemAppSelectionBinding
import com.melrinex.notifiltration.utils.AppInfo

class AppSelectionAdapter(
    private val onAppSelectionChanged: (AppInfo, Boolean) -> Unit
) : ListAdapter<AppSelectionItem, AppSelectionAdapter.AppSelectionViewHolder>(AppSelectionDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSelectionViewHolder {
        val binding = ItemAppSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AppSelectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AppSelectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class AppSelectionViewHolder(
        private val binding: ItemAppSelectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AppSelectionItem) {
            // The RecyclerView reuses ViewHolders.
            // Avoid invoking onCheckedChangeListener when setting isChecked
            binding.checkboxApp.setOnCheckedChangeListener(null)

            binding.checkboxApp.isChecked = item.isSelected
            // The listener looks up the item by its current position at click time instead of
            // capturing the bound item, and ignores clicks while the holder has no position.
            binding.checkboxApp.setOnCheckedChangeListener { _, isChecked ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val selectionItem = getItem(position)
                    // isSelected is changed in place on the list's own item, so a later rebind
                    // shows the new state.
                    selectionItem.isSelected = isChecked
                    onAppSelectionChanged(selectionItem.appInfo, isChecked)
                }
            }

            binding.root.setOnClickListener {
                // Toggling fires the checkbox listener, so a row tap takes the same path as a
                // direct checkbox tap.
                binding.checkboxApp.toggle()
            }

            binding.textViewAppName.text = item.appInfo.displayName
            binding.imageViewAppIcon.setImageDrawable(item.appInfo.icon)
        }
    }
}
