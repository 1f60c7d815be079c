package com.zendevia.cta

import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope

/** The CTA's part of the SDK's start modules: its resource provider. */
val ctaFeatureModule: DiModule.() -> Unit = CtaFeatureModule

/** A fresh scope for one CTA button, holding its view model factory and animator. */
internal val ctaFeatureScope: DiScope get() = DiScope().also(CtaFeatureScope)
