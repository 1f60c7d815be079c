/*
 * Returns a new AsteriskNotationFilterMatcher on every call, whatever parameters arrive; only the
 * factory object itself is a single shared instance.
 */
package com.zendevia.sdk

import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.di.common.ParametersHolder

/**
 * Factory for [AsteriskNotationFilterMatcher] dependency injection.
 */
internal object AsteriskNotationFilterMatcherFactory : (ParametersHolder) -> AsteriskNotationFilterMatcher {
    override fun invoke(it: ParametersHolder): AsteriskNotationFilterMatcher {
        return AsteriskNotationFilterMatcher()
    }
}
