/*
 * Registers MoreOptionsViewHelper through singleProvide, built by MoreOptionsHelperProvider, and
 * exposes that setup as moreFeatureModule.
 */
package com.zendevia.player.common.widget.more

import com.zendevia.di.module.DiModule

val moreFeatureModule: DiModule.() -> Unit = MoreFeatureModuleConfig

internal object MoreFeatureModuleConfig : (DiModule) -> Unit by {
    it.singleProvide(MoreOptionsViewHelper::class.java, "", MoreOptionsHelperProvider)
}
