/*
 * Registers the trivia giveaway feature's singletons in one DI module: a logger tagged
 * "Interaction"/"TriviaGiveaway", the answered-ids data store built on key-value storage, and the
 * interaction service built from a device id, an authenticator and an HTTP client. Each factory
 * resolves its dependencies from the container with empty parameters.
 */
package com.zendevia.player.common.widget.triviagiveaway

import com.zendevia.authentication.Authenticator
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.triviagiveaway.data.datastore.TriviaGiveawayAnsweredDataStore
import com.zendevia.player.common.widget.triviagiveaway.data.service.TriviaGiveawayInteractionService
import com.zendevia.storage.KeyValueStorage

val triviaGiveawayFeatureModule: DiModule = module {
    singleProvide(PlayerLogger::class.java, "") {
        PlayerLogger("Interaction", "TriviaGiveaway")
    }

    singleProvide(TriviaGiveawayAnsweredDataStore::class.java, "") {
        TriviaGiveawayAnsweredDataStore(
            provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
        )
    }

    // The device id is resolved as a String bound under the DEVICE_ID_QUALIFIER qualifier, unlike
    // the other dependencies, which use the empty qualifier.
    singleProvide(TriviaGiveawayInteractionService::class.java, "") {
        TriviaGiveawayInteractionService(
            provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder()),
            provide(createKey("", Authenticator::class.java), ParametersHolder()),
            provide(createKey("", HttpClient::class.java), ParametersHolder()),
        )
    }
}
