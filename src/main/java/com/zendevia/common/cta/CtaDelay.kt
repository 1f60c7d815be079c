package com.zendevia.common.cta

import java.util.concurrent.TimeUnit

/**
 * Class that holds the delay value and unit for the CTA button.
 * Offers methods to validate and get the delay in milliseconds.
 * @property delayValue The value of the delay.
 * @property delayUnit The unit of the delay.
 */
public class CtaDelay(
    private val delayValue: Float,
    private val delayUnit: CtaDelayUnit
) {

    public companion object {

        private const val MIN_MILLISECONDS_RANGE = 0L
        private const val MAX_MILLISECONDS_RANGE = 10_000L

        public const val DEFAULT_DELAY_PERCENTAGE: Float = 0.2f
        public const val DEFAULT_DELAY_SECONDS: Float = 3.0f
        public const val DEFAULT_HIGHLIGHT_DELAY_SECONDS: Float = 2.0f
    }

    /**
     * Returns the delay in milliseconds.
     * If the delay unit is SECONDS, the delay value is converted to milliseconds.
     * If the delay unit is PERCENTAGE, the delay value is used as a percentage of the [durationInMillis].
     * @param durationInMillis The duration in milliseconds.
     */
    public fun getDelayInMillis(durationInMillis: Long?): Long {
        // A null duration yields 0 for both units, so even a constant delay needs a known
        // duration.
        return if (durationInMillis != null) {
            when (delayUnit) {
                CtaDelayUnit.SECONDS -> {
                    // Fractional seconds are truncated before conversion, so 2.9f gives 2000 ms.
                    // Results outside 0..10000 ms, such as 12f, fall back to 3000 ms.
                    TimeUnit.SECONDS.toMillis(delayValue.toLong())
                        .takeUnless { it !in MIN_MILLISECONDS_RANGE..MAX_MILLISECONDS_RANGE }
                        ?: TimeUnit.SECONDS.toMillis(DEFAULT_DELAY_SECONDS.toLong())
                }

                CtaDelayUnit.PERCENTAGE -> {
                    // The upper bound is exclusive, so 1.0 or more, negatives and NaN use 0.2.
                    // With 0.5 and a 30000 ms duration the delay is 15000 ms.
                    val correctPercentage = delayValue.takeIf { it in 0f..<1f }
                        ?: DEFAULT_DELAY_PERCENTAGE

                    (durationInMillis * correctPercentage).toLong()
                }
            }
        } else {
            0L
        }
    }

    /**
     * Checks if the delay unit is SECONDS.
     * @return `true` if the delay unit is SECONDS, `false` otherwise.
     */
    public fun isConstant(): Boolean = delayUnit == CtaDelayUnit.SECONDS

    /**
     * Checks if the delay unit is PERCENTAGE.
     * @return `true` if the delay unit is PERCENTAGE, `false` otherwise.
     */
    public fun isPercentage(): Boolean = delayUnit == CtaDelayUnit.PERCENTAGE
}
