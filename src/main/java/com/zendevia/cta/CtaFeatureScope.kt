/*
 * Installs CtaScopeModule into whichever DiScope this function is applied to.
 */
package com.zendevia.cta

import com.zendevia.di.scope.DiScope

internal object CtaFeatureScope : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module(CtaScopeModule)
    }
}
