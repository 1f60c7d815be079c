/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 4 replaces it with the real module. */
package com.zendevia.uikit.util.impressions

import com.zendevia.di.module.DiModule

val impressionsModule: DiModule.() -> Unit = {}
