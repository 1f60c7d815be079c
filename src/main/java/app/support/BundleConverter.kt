/*
 * Converts a string-keyed map into an Android Bundle, recursing into nested maps and into lists of
 * maps. toBundle picks a put call from each value's runtime type. Lists go to private helpers that
 * build a typed array, and the list's first element picks which helper runs. Values of any other
 * type are dropped without error, and a null map gives a null Bundle.
 */
package app.support

import android.os.Bundle

object BundleConverter {

    fun toBundle(map: Map<String, Any>?): Bundle? {
        if (map == null) return null

        val bundle = Bundle()
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value

            // Only Double, Int, String, Boolean, List and Map values are stored. For example, a
            // Long or Float entry is left out of the Bundle.
            when (value) {
                is Double -> {
                    bundle.putDouble(key, value)
                }

                is Int -> {
                    bundle.putInt(key, value)
                }

                is String -> {
                    bundle.putString(key, value)
                }

                is Boolean -> {
                    bundle.putBoolean(key, value)
                }

                is List<*> -> {
                    // The first element picks the array type for the whole list. An empty list
                    // is skipped, a mixed list fails in the helper, and
                    // other element types are skipped.
                    when (value.firstOrNull()) {
                        is Double -> {
                            bundle.putDoubleArray(key, toDoubleArray(value))
                        }

                        is Int -> {
                            bundle.putIntArray(key, toIntArray(value))
                        }

                        is String -> {
                            bundle.putStringArray(key, toStringArray(value))
                        }

                        is Map<*, *> -> {
                            bundle.putParcelableArrayList(key, toBundleList(value))
                        }
                    }
                }

                is Map<*, *> -> {
                    // noinspection unchecked
                    bundle.putBundle(key, toBundle(value as Map<String, Any>?))
                }
            }

        }
        return bundle
    }

    private fun toDoubleArray(list: List<*>?): DoubleArray? {
        if (list == null) return null

        val array = DoubleArray(list.size)
        // Each element must already be a Double. An Int is not widened, so [1.0, 2] throws
        // ClassCastException on the second element.
        for ((i, value) in list.withIndex()) {
            array[i] = value as Double
        }
        return array
    }

    private fun toIntArray(list: List<*>?): IntArray? {
        if (list == null) return null

        val array = IntArray(list.size)
        // Each element must be an Int. A list that starts with an Int but holds a Double later,
        // such as [1, 2.5], throws ClassCastException.
        for ((i, value) in list.withIndex()) {
            array[i] = value as Int
        }
        return array
    }

    private fun toBundleList(list: List<*>?): ArrayList<Bundle?>? {
        if (list == null) return null

        val bundles = ArrayList<Bundle?>()
        // Each element becomes its own Bundle through toBundle, so maps nest to any depth. An
        // element that is not a Map throws ClassCastException.
        for (value in list) {
            // noinspection unchecked
            bundles.add(toBundle(value as Map<String, Any>))
        }
        return bundles
    }

    private fun toStringArray(list: List<*>?): Array<String?>? {
        if (list == null) return null

        val array = arrayOfNulls<String>(list.size)
        // Only the first element has to be a String. Later non-null elements are stringified, so
        // ["a", 5] becomes ["a", "5"], while a null element throws.
        for ((i, value) in list.withIndex()) {
            array[i] = value!!.toString()
        }
        return array
    }

}
