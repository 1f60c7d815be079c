package ig

/** The wall clock the touch stack stamps its records with. */
class SystemTimeSource {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
