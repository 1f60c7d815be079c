/*
 * Exposes the repository's link-event flow as a callable use case, passing the call straight
 * through.
 */
package com.zendevia.player.common.widget.link.domain.usecase

import com.zendevia.player.common.widget.link.domain.LinkEventsRepository

internal class ObserveLinkUseCase(private val linkEventsRepository: LinkEventsRepository) {

    suspend operator fun invoke() = linkEventsRepository.observeEvents()
}
