package com.zendevia.common.di

import com.zendevia.di.scope.DiScope

/**
 * Keeps the scope of an embed (feed view, story block) that was destroyed while its full-screen
 * player still runs on it; the player drops it when it closes.
 */
class ParentScopeHolder {
    private var held: DiScope? = null
    val scope: DiScope? get() = held

    fun setScope(scope: DiScope) {
        held = scope
    }
}
