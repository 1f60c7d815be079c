package app.utils

import android.view.View

/** Views that the replay shows unmasked: a CSUnmaskedView and what lies inside it. */
object IncludedViewChecker {
    fun isIncluded(view: View): Boolean = generateSequence(view) { it.parent as? View }.any { hasClassName(it, "CSUnmaskedView") }
}

fun hasClassName(view: View, className: String): Boolean = view.javaClass.simpleName == className

/** #AARRGGBB. */
fun toHexColor(color: Int): String = String.format("#%08X", color)
