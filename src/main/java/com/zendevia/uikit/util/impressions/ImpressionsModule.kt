package com.zendevia.uikit.util.impressions

import com.zendevia.di.module.DiModule

/** The trackers and their timer (ImpressionsModuleInit), registered by the SDK's init graph. */
val impressionsModule: (DiModule) -> Unit = ImpressionsModuleInit()
