package app.consent

import logging.EventLogger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Proof of work: two rounds, each searching fc from 1 until the hash of "fc, <previous hex hash>"
 * meets the difficulty.
 */
class TokenHasher {
    companion object {
        val instance: TokenHasher = TokenHasher()
        /**
         * counter and sha256 are shared by all calls, so generateToken must not run concurrently.
         */
        private var counter: Long = 0
        private var sha256: MessageDigest? = null

        init {
            try {
                // If SHA-256 is unavailable, sha256 stays null and generateToken throws.
                sha256 = MessageDigest.getInstance("SHA-256")
            } catch (exception: NoSuchAlgorithmException) {
                EventLogger.log(16, 6000L, exception.message.toString())
            }
        }

        fun generateToken(
            timestamp: Long,
            path: String,
            difficulty: Double,
            indexesToUpdate: ArrayList<Int>
        ): String {
            var inputData = "tp-v2-input, $timestamp, $path"
            var hashedData: ByteArray = sha256!!.digest(inputData.toByteArray(StandardCharsets.UTF_8))

            for (i in 0 until 2) {
                var fc = 1
                while (true) {
                    val nextHash = sha256!!.digest(
                        "$fc, ${hashToString(hashedData)}".toByteArray(
                            StandardCharsets.UTF_8
                        )
                    )
                    val hash: String = hashToString(nextHash)

                    counter = 0
                    // First 13 hex digits as a number, 0 to 16^13 - 1.
                    hash.toByteArray(StandardCharsets.UTF_8).slice(0..12).forEach { byte ->
                        counter = counter * 16 + Character.digit(byte.toInt(), 16)
                    }

                    counter++

                    val add: Double = (0x10000000000000.toDouble()) / (counter)

                    if (add >= difficulty) {
                        // The winning fc of each round is appended in order; the returned string
                        // is the last winning hash.
                        indexesToUpdate.add(fc)
                        inputData = hash
                        hashedData = nextHash
                        break
                    }
                    fc++
                }
            }

            return inputData
        }

        private fun hashToString(bytes: ByteArray): String {
            val hexArray = "0123456789abcdef".toCharArray()
            val hexChars = CharArray(bytes.size * 2)
            var j = 0

            bytes.forEach { byte ->
                val v = byte.toInt()
                // Evaluates as (v and 0xf0) ushr 4; the mask also drops sign extension of negative
                // bytes.
                hexChars[j++] = hexArray[v and 0xf0 ushr 4]
                hexChars[j++] = hexArray[v and 0x0f]
            }
            return String(hexChars)
        }
    }

}
