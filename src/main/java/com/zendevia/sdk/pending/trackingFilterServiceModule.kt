/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 4 replaces it with the real module. */
package com.zendevia.tracking.filter

import com.zendevia.di.module.DiModule

val trackingFilterServiceModule: DiModule.() -> Unit = {}
