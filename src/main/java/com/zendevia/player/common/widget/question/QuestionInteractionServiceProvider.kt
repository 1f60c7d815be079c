/*
 * Assembles a QuestionInteractionService from three bindings resolved out of the captured module:
 * a device id string, an Authenticator and an HttpClient.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.authentication.Authenticator
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService

internal class QuestionInteractionServiceProvider(private val module: DiModule) :
    (ParametersHolder) -> QuestionInteractionService {

    /**
     * The argument order matters: first the String qualified by DEVICE_ID_QUALIFIER, then the
     * authenticator, then the HTTP client. Each is looked up with a new ParametersHolder, and the
     * incoming holder is ignored.
     */
    override fun invoke(it: ParametersHolder): QuestionInteractionService {
        return QuestionInteractionService(
            module.provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder()),
            module.provide(createKey("", Authenticator::class.java), ParametersHolder()),
            module.provide(createKey("", HttpClient::class.java), ParametersHolder())
        )
    }
}
