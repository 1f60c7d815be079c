/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 9 replaces it with the real module. */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.module.DiModule

val linkFeatureModule: DiModule.() -> Unit = {}
