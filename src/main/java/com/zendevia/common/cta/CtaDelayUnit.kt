/*
 * Unit of a CTA delay: seconds, or a percentage.
 */
package com.zendevia.common.cta

enum class CtaDelayUnit { SECONDS, PERCENTAGE }
