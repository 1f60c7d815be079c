/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 6 replaces it with the real module (com/zendevia/player/common/widget/triviagiveaway/DiKt.kt): delete this file then. */
package com.zendevia.player.common.widget.triviagiveaway

import com.zendevia.di.module.DiModule

val triviaGiveawayFeatureModule: DiModule.() -> Unit = {}
