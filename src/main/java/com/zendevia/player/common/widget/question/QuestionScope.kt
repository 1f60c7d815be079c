package com.zendevia.player.common.widget.question

import com.zendevia.di.scope.DiScope
import kotlin.Unit

internal object QuestionScope : (DiScope) -> Unit {

    override fun invoke(scope: DiScope) {
        // The scope installs only QuestionScopeModule; QuestionFeatureModule is not added here.
        scope.module(QuestionScopeModule)
    }
}

/** The scope of one question view: its use cases and view model, and a keyboard watcher. */
internal fun questionFeatureScopeV1(): DiScope = DiScope().also(QuestionScope).apply {
    module { factoryProvide { com.zendevia.uikit.util.KeyboardUtils() } }
}
