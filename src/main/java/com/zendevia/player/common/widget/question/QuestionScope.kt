package com.zendevia.player.common.widget.question

import com.zendevia.di.scope.DiScope
import kotlin.Unit

internal object QuestionScope : (DiScope) -> Unit {

    override fun invoke(scope: DiScope) {
        // The scope installs only QuestionScopeModule; QuestionFeatureModule is not added here.
        scope.module(QuestionScopeModule)
    }
}
