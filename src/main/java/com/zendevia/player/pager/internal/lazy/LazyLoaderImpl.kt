/*
 * Builds a pager feed one element at a time from the repository's regular feed, placing
 * between-video ads as the effective ad settings direct. loadFirstFeedElements sets the position
 * to the origin index, then pulls firstNextItemSize more elements through loadNextFeedElement.
 * That method fetches more pages near the end of the feed and then returns either an ad or the
 * next regular element. currentIndex points at the last regular element handed out, and
 * lastRegularElementsInserted counts regular elements since the last ad. The mutex serializes
 * loadNextFeedElement, but loadFirstFeedElements sets currentIndex outside it.
 */
package com.zendevia.player.pager.internal.lazy

import com.zendevia.ads.AdSettingsRepository
import com.zendevia.ads.AdsRepository
import com.zendevia.common.ad.InVideoPagerAdSettings
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.feed.isAd
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class LazyLoaderImpl(
    private val firstNextItemSize: Int,
    private val feedRepository: FeedRepository,
    private val adsRepository: AdsRepository,
    private val adSettingsRepository: AdSettingsRepository
) : LazyLoader {

    private val mutex = Mutex()
    private val firstAdWasInserted = AtomicBoolean(false)
    /**
     * -1 means nothing handed out yet, so the first getNext reads index 0.
     */
    private val currentIndex = AtomicInteger(-1)
    private val entireFeed = mutableListOf<FeedElement>()
    /**
     * Reset to 0 when an ad is inserted and set to 1 for the origin element, so the origin counts
     * toward the ad offset.
     */
    private val lastRegularElementsInserted = AtomicInteger(-1)

    private fun getRegularFeeds(): List<FeedElement> {
        return feedRepository.feedElements.value
    }

    override suspend fun loadNextFeedElement(): FeedElement? {
        mutex.withLock {
            // Fetches more once fewer than LOAD_MORE_THRESHOLD elements follow the current index;
            // with index 10 and size 15, 15 < 15 is false, so a fetch runs.
            val isEndOfFeed = if (currentIndex.get() + LOAD_MORE_THRESHOLD < getRegularFeeds().size) {
                false
            } else {
                fetchMoreFeedElements()
            }

            // Returns null only when the repository reported the end and no regular element
            // follows the current one.
            if (isEndOfFeed && currentIndex.get() >= getRegularFeeds().lastIndex) {
                return null
            }

            val nextFeedElement = when (val adSettings = adSettings()) {
                is InVideoPagerAdSettings.Interstitial.Fwai -> adSettings.nextFeedElement()
                is InVideoPagerAdSettings.PreRollIma -> {
                    // Pre-roll settings place between-video ads only when they carry interstitial
                    // settings; otherwise only regular elements follow.
                    adSettings.interstitialAdSettings.let { if (it != null) it.nextFeedElement() else getNext() }
                }
                null -> getNext()
            }

            if (nextFeedElement != null) {
                entireFeed.add(nextFeedElement)
            }

            return nextFeedElement
        }
    }

    override suspend fun loadFirstFeedElements(originIndex: Int): List<FeedElement> {
        // An out-of-range origin returns an empty list and leaves all state unchanged.
        if (originIndex < 0 || originIndex >= getRegularFeeds().size) {
            return emptyList()
        }

        currentIndex.set(originIndex)
        // Elements before the origin are returned as they are, with no ads placed between them.
        val first = getRegularFeeds().subList(0, originIndex)
        val element = originalFeedElement()
        // Calls that return null at the end of the feed are dropped, so the list can be shorter
        // than firstNextItemSize.
        val nextItems = (1..firstNextItemSize).mapNotNull {
            loadNextFeedElement()
        }

        return (first + listOfNotNull(element) + nextItems).toList()
    }

    private suspend fun InVideoPagerAdSettings.Interstitial.nextFeedElement(): FeedElement? {
        return when (this) {
            is InVideoPagerAdSettings.Interstitial.Fwai -> {
                if (shouldInsertAd()) {
                    val video: Video? = adsRepository.createBetweenVideoAdFrom(adTag)
                    // If no ad video is created, the next regular element is returned and the
                    // counter keeps counting.
                    video?.also {
                        lastRegularElementsInserted.set(0)
                        firstAdWasInserted.set(true)
                    } ?: getNext()
                } else {
                    getNext()
                }
            }
        }
    }

    // Keeps requesting pages while they bring no new elements; returns true when the end of the feed was reached.
    private suspend fun fetchMoreFeedElements(): Boolean {
        var isEndOfFeed = false
        // Ids are captured once, so a page that adds only known or repeated ids triggers another
        // request; Error stops the loop and returns false.
        val knownIds = getRegularFeeds().map { it.id }.toSet()
        do {
            val feedResult = feedRepository.getMoreFeedElements()

            val newElements = when (feedResult) {
                is FeedResult.Error -> emptyList()
                is FeedResult.EndOfFeed -> {
                    isEndOfFeed = true
                    emptyList()
                }
                is FeedResult.Success -> notRepeatedFeedElements().filterNot { it.id in knownIds }
            }
        } while (feedResult is FeedResult.Success && newElements.isEmpty())

        return isEndOfFeed
    }

    private fun notRepeatedFeedElements(): List<FeedElement> {
        // Elements already handed out appear in both lists, so their ids occur twice and are
        // removed; only ids seen once survive.
        val cleanEntireFeed = feedRepository.feedElements.value + entireFeed.filterNot { it.isAd }

        return cleanEntireFeed.groupBy { it.id }
            .filter { it.value.size == 1 }
            .flatMap { it.value }
    }

    private fun getNext(): FeedElement? {
        val next = getRegularFeeds().getOrNull(currentIndex.get() + 1) ?: return null
        lastRegularElementsInserted.incrementAndGet()
        currentIndex.incrementAndGet()

        return next
    }

    private fun originalFeedElement(): FeedElement? {
        lastRegularElementsInserted.set(1)
        return getCurrent()
    }

    private suspend fun shouldInsertAd(): Boolean {
        return lastRegularElementsInserted.get() >= interval()
    }

    private suspend fun interval(): Int {
        // The offset governs the first ad and the interval governs later ones; missing settings
        // give 0, so every Fwai call tries to insert an ad.
        return if (!firstAdWasInserted.get()) {
            adSettingsRepository.getEffectiveAdSettings()?.inVideoPagerAdSettings?.offset ?: 0
        } else {
            adSettingsRepository.getEffectiveAdSettings()?.inVideoPagerAdSettings?.interval ?: 0
        }
    }

    private suspend fun adSettings(): InVideoPagerAdSettings? {
        return adSettingsRepository.getEffectiveAdSettings()
            ?.inVideoPagerAdSettings
    }

    private fun getCurrent(): FeedElement? {
        return getRegularFeeds().getOrNull(currentIndex.get())
    }

    companion object {
        private const val LOAD_MORE_THRESHOLD = 5
    }
}
