/*
 * Backs a feed list with a ListAdapter plus one extra loading row after the last item: currentList
 * holds the feed items and isLoading adds or removes the row behind them. The view type of a
 * position decides which holder is made, and only item holders are bound. Each subclass supplies
 * createItemHolder for its layout and passes the shared onClicked and onFocused lambdas. Those
 * lambdas forward to whatever the host last set on onItemClicked and onAccessibilityFocused.
 */
package com.zendevia.videofeed.internal.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.imageloading.ImageLoader
import com.zendevia.videofeed.databinding.FwVideoFeedListItemGridBinding
import com.zendevia.videofeed.databinding.FwVideoFeedListItemHorizontalBinding
import com.zendevia.videofeed.databinding.FwVideoFeedListItemVerticalBinding
import com.zendevia.videofeed.databinding.FwVideoFeedViewLoadingFeedBinding
import com.zendevia.videofeed.internal.AutoplayPlayerManager
import com.zendevia.viewoptions.ViewOptions

/**
 * The feed's items, plus a loading row at the end while a page loads. Subclasses inflate the
 * item layout of their feed layout (grid, horizontal or vertical list).
 */
internal abstract class FeedAdapter(
    protected val context: Context,
    protected val parentScopeId: String,
    protected val imageLoader: ImageLoader,
    protected val viewOptions: ViewOptions,
    protected val autoplayPlayerManager: AutoplayPlayerManager,
) : ListAdapter<FeedItem, RecyclerView.ViewHolder>(FeedItemDiff) {

    /**
     * Set by the host; the default ignores taps. Holders keep onClicked rather than this, so
     * reassigning it reaches holders already made.
     */
    var onItemClicked: (FeedItem, Int) -> Unit = { _, _ -> }
    var onAccessibilityFocused: (View, Int) -> Unit = { _, _ -> }

    /** The item holders made so far (released with the view). */
    val viewHolders = mutableSetOf<RecyclerView.ViewHolder>()

    /** Shows a loading row after the items. */
    var isLoading: Boolean = false
        set(value) {
            // Returning on an unchanged value keeps notifications matched to getItemCount. A
            // second notifyItemInserted would report a row that does not exist.
            if (field == value) return
            field = value
            // The loading row always sits at index currentList.size. With 10 items, turning
            // loading on inserts position 10, and getItemCount becomes 11.
            val feedCount = currentList.size
            if (value) notifyItemInserted(feedCount) else notifyItemRemoved(feedCount)
        }

    /**
     * getItem reads currentList, so asking for the loading row's position fails with an index
     * error.
     */
    fun getFeedItem(position: Int): FeedItem = getItem(position)

    override fun getItemCount(): Int = currentList.size + if (isLoading) 1 else 0

    /**
     * Any position at or past the end of currentList is treated as the loading row, which holds
     * only while that row is the sole extra one.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= currentList.size) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM

    protected abstract fun createItemHolder(parent: ViewGroup): FeedItemViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == VIEW_TYPE_LOADING) {
            LoadingViewHolder(FwVideoFeedViewLoadingFeedBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
        } else {
            createItemHolder(parent)
        }
        // Loading holders are recorded too; nothing here removes entries.
        viewHolders.add(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading holders are left unbound; items are bound together with their adapter position.
        if (holder is FeedItemViewHolder) holder.bindItem(getItem(position), position)
    }

    /**
     * These read onItemClicked and onAccessibilityFocused at call time instead of capturing them,
     * so holders can keep one lambda for the adapter's whole life.
     */
    protected val onClicked: (FeedItem, Int) -> Unit = { item, position -> onItemClicked(item, position) }
    protected val onFocused: (View, Int) -> Unit = { view, position -> onAccessibilityFocused(view, position) }

    private class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private object FeedItemDiff : DiffUtil.ItemCallback<FeedItem>() {
        /**
         * Items are matched by their feed element's id, and rebound when equals finds any other
         * difference.
         */
        override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem) = oldItem.feedElement.id == newItem.feedElement.id
        override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem) = oldItem == newItem
    }

    private companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_LOADING = 1
    }
}

internal class GridFeedAdapter(
    context: Context, parentScopeId: String, imageLoader: ImageLoader, viewOptions: ViewOptions, autoplayPlayerManager: AutoplayPlayerManager,
) : FeedAdapter(context, parentScopeId, imageLoader, viewOptions, autoplayPlayerManager) {
    /**
     * Inflated without attaching, since the RecyclerView attaches holder views itself. This holder
     * takes the root view, while the list holders take the whole binding.
     */
    override fun createItemHolder(parent: ViewGroup): FeedItemViewHolder = GridFeedItemViewHolder(
        FwVideoFeedListItemGridBinding.inflate(LayoutInflater.from(parent.context), parent, false).root,
        imageLoader, autoplayPlayerManager, viewOptions, parentScopeId, onClicked, onFocused,
    )
}

internal class HorizontalFeedAdapter(
    context: Context, parentScopeId: String, imageLoader: ImageLoader, viewOptions: ViewOptions, autoplayPlayerManager: AutoplayPlayerManager,
) : FeedAdapter(context, parentScopeId, imageLoader, viewOptions, autoplayPlayerManager) {
    override fun createItemHolder(parent: ViewGroup): FeedItemViewHolder = HorizontalFeedItemViewHolder(
        FwVideoFeedListItemHorizontalBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        imageLoader, autoplayPlayerManager, viewOptions, parentScopeId, onClicked, onFocused,
    )
}

internal class VerticalFeedAdapter(
    context: Context, parentScopeId: String, imageLoader: ImageLoader, viewOptions: ViewOptions, autoplayPlayerManager: AutoplayPlayerManager,
) : FeedAdapter(context, parentScopeId, imageLoader, viewOptions, autoplayPlayerManager) {
    override fun createItemHolder(parent: ViewGroup): FeedItemViewHolder = VerticalFeedItemViewHolder(
        FwVideoFeedListItemVerticalBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        imageLoader, autoplayPlayerManager, viewOptions, parentScopeId, onClicked, onFocused,
    )
}
