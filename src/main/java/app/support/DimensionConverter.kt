package app.support

import android.content.Context
import android.util.TypedValue

/** dp and sp values of the JS configs to pixels with the context's display metrics. */
object DimensionConverter {
    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun toPx(dp: Float, context: Context): Int = dpToPx(dp, context).toInt()

    fun toPx(dp: Int, context: Context): Int = toPx(dp.toFloat(), context)

    fun toPixels(dp: Float, context: Context): Int = toPx(dp, context)

    fun toSp(sp: Int, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics)
}
