/*
 * Creates an ObserveLinkUseCase for the link scope's factory binding, resolving
 * LinkEventsRepository from the module on each invocation. The incoming ParametersHolder is not
 * read; the repository is requested with an empty qualifier and a new ParametersHolder.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.common.widget.link.domain.usecase.ObserveLinkUseCase

internal class ObserveLinkUseCaseFactory(private val module: DiModule) : (ParametersHolder) -> ObserveLinkUseCase {

    override fun invoke(it: ParametersHolder): ObserveLinkUseCase {
        val linkEventsRepository: LinkEventsRepository =
            module.provide(createKey("", LinkEventsRepository::class.java), ParametersHolder())
        return ObserveLinkUseCase(linkEventsRepository)
    }
}
