package app.common

/** A yes/no test on any object (an activity, a view...). */
fun interface ObjectPredicate {
    fun test(value: Any?): Boolean
}
