/*
 * Turns a stream of link events into display state for a livestream link widget and routes link
 * clicks. On creation it collects ObserveLinkUseCase and dispatches each event by kind to a
 * handler that overwrites one private State value, which uiState maps to LinkUiState. Events are
 * not merged, so each one replaces whatever the previous event set. A click goes to the listener
 * registered on LivestreamImpl, or becomes an OpenUrl action on viewActions when none is set.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.link.domain.model.LinkEvent
import com.zendevia.player.common.widget.link.domain.usecase.ObserveLinkUseCase
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class LinkViewModel(
    observeLinkUseCase: ObserveLinkUseCase,
    private val videoInfo: VideoInfo,
    private val livestreamImpl: LivestreamImpl
) : ViewModel() {

    /**
     * Only the event handlers write this, and each write replaces the whole value; it starts with
     * no interaction so the UI shows an empty LinkUiState.
     */
    private val state = MutableStateFlow<State>(value = State.NoInteraction)

    /**
     * Eagerly starts mapping at once in viewModelScope, so uiState already tracks state before any
     * collector subscribes; LinkUiState() is the value until the first mapping runs.
     */
    internal val uiState = state.map { it.toLinkUiState() }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            LinkUiState()
        )

    private val _viewActions = SingleEventFlow<LinkAction>()
    /**
     * Exposes the event flow read-only so only this class can emit actions.
     */
    internal val viewActions: SharedFlow<LinkAction> get() = _viewActions

    init {
        // Collection lasts as long as viewModelScope, and each event is handled in arrival order.
        viewModelScope.launch {
            observeLinkUseCase().collect {
                handleLinkEvent(it)
            }
        }
    }

    sealed interface State {
        object NoInteraction : State

        sealed interface HasInteraction : State {
            /**
             * Copied straight into LinkUiState.isActive for active and inactive links, but ignored
             * by the reset mapping, which derives it from the list instead.
             */
            val isActive: Boolean

            data class LinksActive(
                val links: List<Interaction.Link> = emptyList(),
                override val isActive: Boolean = true
            ) : HasInteraction

            data class LinkInActive(
                val link: Interaction.Link,
                override val isActive: Boolean = false
            ) : HasInteraction

            data class LinksReset(
                val links: List<Interaction.Link> = emptyList(),
                override val isActive: Boolean = false,
            ) : HasInteraction
        }

        /**
         * Example: LinksReset with two links gives isActive true, isClear true and two items;
         * LinksReset with an empty list gives isActive false, isClear true and no items.
         */
        fun toLinkUiState(): LinkUiState {
            return when (this) {
                NoInteraction -> LinkUiState()

                is HasInteraction.LinksActive -> LinkUiState(
                    isActive = true,
                    links = links.map { linkProduct ->
                        LinkItem(linkProduct.id, linkProduct.prompt, linkProduct.url)
                    }
                )

                is HasInteraction.LinkInActive -> {
                    // An ended link stays in the list with isActive false, so the UI keeps its data
                    // while marking it inactive.
                    LinkUiState(
                        isActive = false,
                        links = mutableListOf<LinkItem>().apply {
                            // The list always holds exactly this one ended link.
                            add(
                                LinkItem(
                                    id = link.id,
                                    prompt = link.prompt,
                                    url = link.url
                                )
                            )
                        }
                    )
                }

                is HasInteraction.LinksReset -> {
                    // A reset always clears the shown links first, even when the list is empty. isActive then
                    // follows whether any links remain.
                    LinkUiState(
                        isActive = links.isNotEmpty(),
                        isClear = true,
                        links = links.map { linkProduct ->
                            LinkItem(linkProduct.id, linkProduct.prompt, linkProduct.url)
                        }
                    )
                }
            }
        }
    }

    /*   SINGLE LINK EVENTS   */

    private fun handle(event: LinkEvent.SingleLink) {
        // Highlighted shows the link as active and UnHighlighted keeps it shown as inactive.
        when (event) {
            is LinkEvent.SingleLink.Highlighted -> {
                handleLaunched(event)
            }

            is LinkEvent.SingleLink.UnHighlighted -> {
                handleEnded(event)
            }
        }
    }

    /*   MULTIPLE LINK EVENTS   */

    private fun handle(event: LinkEvent.MultipleLink) {
        when (event) {
            is LinkEvent.MultipleLink.Highlighted -> {
                handleLaunched(event)
            }
        }
    }

    /*   SINGLE LINK HANDLERS   */

    private fun handleLaunched(event: LinkEvent.SingleLink.Highlighted) {
        // Replaces any earlier links, including a multi-link list, with a one-element list.
        state.value = State.HasInteraction.LinksActive(listOf(event.link))
    }

    private fun handleEnded(event: LinkEvent.SingleLink.UnHighlighted) {
        // Drops any other links in the current state; only the ended link is kept.
        state.value = State.HasInteraction.LinkInActive(event.link)
    }

    /*   MULTIPLE LINK HANDLERS   */

    private fun handleLaunched(event: LinkEvent.MultipleLink.Highlighted) {
        // The event's list is used as is, so an empty list still yields an active state with no
        // items.
        state.value = State.HasInteraction.LinksActive(event.links)
    }

    private fun handle(event: LinkEvent.Reset) {
        // The reset's highlightLinks become the entire new list, with any earlier state discarded.
        state.value = State.HasInteraction.LinksReset(event.highlightLinks)
    }

    /*   COMMON HANDLERS   */

    private fun handleLinkEvent(linkEvent: LinkEvent) {
        // Each branch's smart cast selects the matching handle overload.
        when (linkEvent) {
            is LinkEvent.SingleLink -> {
                handle(linkEvent)
            }

            is LinkEvent.MultipleLink -> {
                handle(linkEvent)
            }

            is LinkEvent.Reset -> {
                handle(linkEvent)
            }
        }
    }

    internal fun onLinkClicked(prompt: String?, url: String?) {
        // The listener is read on every click, so one set or cleared after creation takes effect
        // on the next click.
        val listener = livestreamImpl.linkClickListener
        if (listener == null) {
            // With no listener, the URL, even a null one, is sent to the view as an OpenUrl
            // action.
            _viewActions.tryEmit(LinkAction.OpenUrl(url))
        } else {
            // The listener also receives the videoInfo passed to this ViewModel, and no view
            // action is emitted.
            listener.onLinkClick(prompt, url, videoInfo)
        }
    }
}
