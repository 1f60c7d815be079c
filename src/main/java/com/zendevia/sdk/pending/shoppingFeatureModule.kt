/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 7 replaces it with the real module (com/zendevia/shopping/Di.kt): delete this file then. */
package com.zendevia.shopping

import com.zendevia.di.module.DiModule

val shoppingFeatureModule: DiModule.() -> Unit = {}
