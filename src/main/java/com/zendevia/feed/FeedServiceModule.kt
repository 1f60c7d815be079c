package com.zendevia.feed

import com.zendevia.ads.adsServiceModule
import com.zendevia.di.module.DiModule

/** The feed services of the SDK's init graph: the ad repositories that feeds take their ads from. */
val feedServiceModule: DiModule.() -> Unit = {
    adsServiceModule()
}
