/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 6 replaces it with the real module. */
package com.zendevia.player.common.widget.giveaway

import com.zendevia.di.module.DiModule

val giveawayFeatureModule: DiModule.() -> Unit = {}
