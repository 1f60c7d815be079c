/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 4 replaces it with the real module (com/zendevia/datatracking/DiKt.kt): delete this file then. */
package com.zendevia.datatracking

import com.zendevia.di.module.DiModule

val dataTrackingServiceModule: DiModule.() -> Unit = {}
