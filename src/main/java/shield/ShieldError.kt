package shield

/** Why headers could not be given; the code reaches JavaScript as the rejection code. */
class ShieldError(val code: Int) {
    override fun toString(): String = "ShieldError($code)"
}
