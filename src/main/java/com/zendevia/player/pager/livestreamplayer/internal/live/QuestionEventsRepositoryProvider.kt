/*
 * Chooses the question events repository by the isRestream flag given at construction. Unlike the
 * giveaway and pin providers, it never returns null: restreams get the replay implementation, and
 * everything else gets the live one. Both branches share the QuestionAnsweredDataStore lookup, so
 * answered state comes from the same module binding either way.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.data.QuestionEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.data.QuestionEventsRepositoryReplayImpl

internal class QuestionEventsRepositoryProvider(
    private val isRestream: Boolean,
    private val module: DiModule
) : (ParametersHolder) -> QuestionEventsRepository {

    /**
     * The caller's parameters are never forwarded; every lookup uses a new ParametersHolder().
     */
    override fun invoke(it: ParametersHolder): QuestionEventsRepository {
        return when {
            isRestream -> {
                // The replay branch takes the feed element id (a String selected by the
                // "feedElementId" qualifier), the livestream details, the replay actions, the
                // question interaction service and the answered store, all passed by position. The
                // logger is built here with the tags "Live" and "Question" instead of being taken
                // from the module.
                QuestionEventsRepositoryReplayImpl(
                    module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                    module.provide(createKey("", LivestreamDetailsRepository::class.java), ParametersHolder()),
                    module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder()),
                    module.provide(createKey("", QuestionInteractionService::class.java), ParametersHolder()),
                    module.provide(createKey("", QuestionAnsweredDataStore::class.java), ParametersHolder()),
                    LivestreamLogger("Live", "Question")
                )
            }

            else -> {
                // The live branch needs only the livestream question data source and the answered
                // store.
                QuestionEventsRepositoryLiveImpl(
                    module.provide(createKey("", LivestreamQuestionDataSource::class.java), ParametersHolder()),
                    module.provide(createKey("", QuestionAnsweredDataStore::class.java), ParametersHolder())
                )
            }
        }
    }

}
