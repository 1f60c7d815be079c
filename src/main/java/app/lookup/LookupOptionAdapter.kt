/*
 * Shows address suggestions in a RecyclerView, with each row inflated from LookupOptionBinding and
 * filled from a LookupOption. Lists submitted to this ListAdapter are diffed with
 * LookupOptionDiffCallback. Tapping a row hands that row's LookupAddress to the constructor
 * callback.
 */
package app.lookup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import u7.LookupAddress
import vc.LookupOptionBinding

internal class LookupOptionAdapter(
    private val onItemClicked: (LookupAddress?) -> Unit,
) : ListAdapter<LookupOption, LookupOptionAdapter.LookupOptionViewHolder>(
    LookupOptionDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LookupOptionViewHolder {
        val view = LookupOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LookupOptionViewHolder(view, onItemClicked)
    }

    override fun onBindViewHolder(holder: LookupOptionViewHolder, position: Int) =
        holder.bind(currentList[position])

    internal class LookupOptionViewHolder(
        private val binding: LookupOptionBinding,
        private val onItemClicked: (LookupAddress?) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(lookupOption: LookupOption) {
            with(binding) {
                // The listener is replaced on every bind, so a reused holder reports the option it
                // currently shows.
                root.setOnClickListener { onItemClicked.invoke(lookupOption.lookupAddress) }
                // The progress bar is visible only on the selected option.
                progressBar.isVisible = lookupOption.selected
                subtitle.text = lookupOption.subtitle
                title.text = lookupOption.title
            }
        }
    }

    object LookupOptionDiffCallback : DiffUtil.ItemCallback<LookupOption>() {
        override fun areContentsTheSame(oldItem: LookupOption, newItem: LookupOption): Boolean =
            oldItem == newItem

        /**
         * Item identity is the formatted address plus coordinates. Toggling selected on the same
         * address therefore counts as the same item with changed contents, and the row is rebound
         * in place.
         */
        override fun areItemsTheSame(oldItem: LookupOption, newItem: LookupOption): Boolean =
            with(oldItem.lookupAddress) {
                formattedAddress == newItem.lookupAddress.formattedAddress &&
                        location?.latitude == newItem.lookupAddress.location?.latitude &&
                        location?.longitude == newItem.lookupAddress.location?.longitude
            }
    }
}
