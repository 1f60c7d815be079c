/*
 * Builds a livestream data proxy whose mapper looks up elements in the module's player feed
 * element repository.
 */
package com.zendevia.valsara.internal

import com.zendevia.datatracking.internal.utility.LivestreamDataProxy
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerFeedElementRepository

internal class LivestreamDataProxyFactory(
    private val module: DiModule
) : (ParametersHolder) -> LivestreamDataProxy {
    override operator fun invoke(parametersHolder: ParametersHolder): LivestreamDataProxy {
        // Each call fetches the repository and wraps it in a new mapper, so every proxy gets its
        // own mapper.
        val repository: PlayerFeedElementRepository =
            module.provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())
        return LivestreamDataProxy(
            mapper = LivestreamPayloadMapper(
                repository = repository
            )
        )
    }
}
