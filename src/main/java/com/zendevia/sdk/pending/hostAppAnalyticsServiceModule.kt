/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 4 replaces it with the real module. */
package com.zendevia.analyticsevents

import com.zendevia.di.module.DiModule

val hostAppAnalyticsServiceModule: DiModule.() -> Unit = {}
