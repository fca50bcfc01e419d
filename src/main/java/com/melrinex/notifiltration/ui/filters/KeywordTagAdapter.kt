/*
 * RecyclerView adapter for keyword tags. submitList supplies the strings, DiffUtil works out
 * changes using plain string equality, and each bound row wires its remove button to the callback
 * with that row's keyword.
 */
package com.melrinex.notifiltration.ui.filters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrinex.notifiltration.databinding.ItemKeywordTagBinding

/**
 * Shows the keywords of the rule being created as tags; a tag's remove button hands its keyword
 * to onRemoveClicked.
 */
class KeywordTagAdapter(
    private val onRemoveClicked: (String) -> Unit
) : ListAdapter<String, KeywordTagAdapter.KeywordTagViewHolder>(KeywordDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordTagViewHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        val binding = ItemKeywordTagBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return KeywordTagViewHolder(binding)
    }

    override fun onBindViewHolder(holder: KeywordTagViewHolder, position: Int) {
        // getItem reads from the list last given to submitList.
        holder.bind(getItem(position))
    }

    /**
     * inner so bind can reach the adapter's onRemoveClicked.
     */
    inner class KeywordTagViewHolder(
        private val binding: ItemKeywordTagBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(keyword: String) {
            binding.textViewKeyword.text = keyword
            // The listener captures the keyword of this bind; a recycled holder gets a new
            // listener for its new keyword.
            binding.buttonRemoveKeyword.setOnClickListener { onRemoveClicked(keyword) }
        }
    }

    /**
     * A keyword is its own identity, so both checks are string equality; two equal keywords in the
     * list look like the same item.
     */
    private class KeywordDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    }
}
