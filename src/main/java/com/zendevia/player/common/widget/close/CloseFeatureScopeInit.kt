/*
 * Registers a CloseViewModelTypeFactory in the scope's module, stored under a key built from
 * CloseViewModel's class.
 */
package com.zendevia.player.common.widget.close

import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope

internal object CloseFeatureScopeInit : (DiScope) -> Unit {
    override fun invoke(diScope: DiScope) {
        diScope.module {
            factories.put(createKey("", CloseViewModel::class.java), CloseViewModelTypeFactory(this))
        }
    }
}
