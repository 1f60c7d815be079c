/*
 * Configures a new DiScope with LinkFeatureScopeModule; linkFeatureScope applies it through also,
 * returning the configured scope.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.scope.DiScope

/** The link view's own scope. */
internal fun linkFeatureScope(): DiScope = DiScope().also(LinkFeatureScopeConfig)

internal object LinkFeatureScopeConfig : (DiScope) -> Unit {

    override fun invoke(scope: DiScope) {
        scope.module(LinkFeatureScopeModule)
    }
}
