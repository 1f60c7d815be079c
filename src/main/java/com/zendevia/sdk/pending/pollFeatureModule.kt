/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 6 replaces it with the real module. */
package com.zendevia.player.common.widget.poll

import com.zendevia.di.module.DiModule

val pollFeatureModule: DiModule.() -> Unit = {}
