/*
 * Supplies a MoreOptionsViewHelper on demand by asking the component's scope for the binding that
 * matches the qualifier and type, passing the held parameters along.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper

internal class MoreOptionsViewHelperProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> MoreOptionsViewHelper {
    override fun invoke(): MoreOptionsViewHelper {
        val key = createKey(qualifier, MoreOptionsViewHelper::class.java)
        val value: MoreOptionsViewHelper? = component.scope.provideOrNull(key, paramsHolder)
        // When the scope has nothing bound, error throws IllegalStateException naming the type.
        return value ?: error("No value found for type ${MoreOptionsViewHelper::class.java}")
    }
}
