/* Placeholder (issue 3, see README.txt) so that StartDiLambda compiles: issue 8 replaces it with the real module (com/zendevia/channelconn/Di.kt): delete this file then. */
package com.zendevia.channelconn

import com.zendevia.di.module.DiModule

val channelConnectionServiceModule: DiModule.() -> Unit = {}
