/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 8 replaces it with the real module. */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.module.DiModule

val livestreamPlayerFeatureModule: DiModule.() -> Unit = {}
