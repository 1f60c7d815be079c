package com.zendevia.sdk.internal

import com.zendevia.di.scope.DiScope
import com.zendevia.viewoptions.ViewOptions

/**
 * The scope of one player launch: the host's options and the embed instance id of the player it
 * opens; the player activity reads the options from it.
 */
internal class ViewOptionsModule(
    private val viewOptions: ViewOptions,
    private val embedInstanceId: String,
) : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module {
            singleProvide(ViewOptions::class.java, "") { viewOptions }
            singleProvide(String::class.java, "embedInstanceId") { embedInstanceId }
        }
    }
}
