package com.zendevia.cta.internal

import android.content.Context

/** Gives the CTA animator the resources of its context. */
class CtaResourceProvider(val context: Context)
