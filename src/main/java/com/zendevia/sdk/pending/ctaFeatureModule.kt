/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 7 replaces it with the real module. */
package com.zendevia.cta

import com.zendevia.di.module.DiModule

val ctaFeatureModule: DiModule.() -> Unit = {}
