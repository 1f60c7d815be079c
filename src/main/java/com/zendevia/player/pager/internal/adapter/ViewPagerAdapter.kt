/*
 * Supplies ViewPager2 with one player fragment per PagerItem, picking the fragment class from the
 * item type and, for live and replay items, from the new-player flag. The items live in an
 * AsyncListDiffer: setItems submits a list, the diff runs off the main thread, and createFragment,
 * getItemCount, getItemId and containsItem all read the differ's current list. They therefore see
 * new items only after the diff is committed. Item ids serve as the stable keys for fragments.
 */
package com.zendevia.player.pager.internal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zendevia.common.feed.Livestream
import com.zendevia.player.pager.PagerItem
import com.zendevia.player.pager.livestreamplayer.completed.CompletedFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.live.LiveFragmentV2
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragment
import com.zendevia.player.pager.livestreamplayer.replay.ReplayFragmentV2
import com.zendevia.player.pager.livestreamplayer.trailer.TrailerFragment
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment

internal class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val parentScopeId: String,
    private val isNewLivestreamPlayerEnabled: Boolean
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Diffs with PagerDiffUtil and dispatches the resulting change notifications to this adapter.
     */
    private val asyncDiffer = AsyncListDiffer(this, PagerDiffUtil())

    override fun createFragment(position: Int): Fragment {
        val item = asyncDiffer.currentList[position]
        return createFragment(item)
    }

    /**
     * The LIVE, TRAILER and REPLAY branches cast feedElement to Livestream to read its trailer id,
     * which throws ClassCastException if the item holds another kind of element.
     */
    private fun createFragment(item: PagerItem): Fragment {
        return when (item.type) {
            PagerItem.ItemType.VIDEO -> {
                VideoPlayerFragment.newInstance(
                    videoId = item.feedElement.id,
                    parentScopeId = parentScopeId
                )
            }

            PagerItem.ItemType.LIVE -> {
                if (isNewLivestreamPlayerEnabled) {
                    // isReStreamEvent can be read because the cast in the videoId argument
                    // smart-casts feedElement to Livestream for the remaining arguments.
                    LiveFragmentV2.newInstance(
                        parentScopeId = parentScopeId,
                        streamableId = item.feedElement.id,
                        videoId = (item.feedElement as Livestream).trailer.id,
                        isRestream = (item.feedElement).isReStreamEvent
                    )
                } else {
                    LiveFragment.newInstance(
                        parentScopeId = parentScopeId,
                        streamableId = item.feedElement.id,
                        videoId = (item.feedElement as Livestream).trailer.id,
                        isRestream = (item.feedElement).isReStreamEvent
                    )
                }
            }

            PagerItem.ItemType.TRAILER -> {
                TrailerFragment.newInstance(
                    parentScopeId = parentScopeId,
                    videoId = (item.feedElement as Livestream).trailer.id,
                    livestreamId = item.feedElement.id
                )
            }

            PagerItem.ItemType.REPLAY -> {
                if (isNewLivestreamPlayerEnabled) {
                    ReplayFragmentV2.newInstance(
                        parentScopeId,
                        item.feedElement.id,
                        (item.feedElement as Livestream).trailer.id
                    )
                } else {
                    ReplayFragment.newInstance(
                        parentScopeId,
                        item.feedElement.id,
                        (item.feedElement as Livestream).trailer.id
                    )
                }
            }

            PagerItem.ItemType.COMPLETED -> {
                CompletedFragment.newInstance(
                    parentScopeId = parentScopeId,
                    streamableId = item.feedElement.id
                )
            }
        }
    }


    /**
     * Must agree with getItemId: FragmentStateAdapter uses it to decide whether a saved or
     * existing fragment still belongs to an item in the current list.
     */
    override fun containsItem(itemId: Long): Boolean {
        return asyncDiffer.currentList.any { it.id == itemId }
    }

    /**
     * Returns null for a position at or past the end, for example position 3 in a list of three
     * items.
     */
    fun getItem(position: Int): PagerItem? {
        return if (position < itemCount) asyncDiffer.currentList[position] else null
    }

    override fun getItemCount(): Int {
        return asyncDiffer.currentList.size
    }

    override fun getItemId(position: Int): Long {
        return asyncDiffer.currentList[position].id
    }

    /**
     * The callback runs once the new list is committed, so code that reads items by position
     * should wait for it.
     */
    fun setItems(newItems: List<PagerItem>, onSetItemsCallback: Runnable) {
        asyncDiffer.submitList(newItems, onSetItemsCallback)
    }
}
