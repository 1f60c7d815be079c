/*
 * Verifies TokenHasher.generateToken against an independent SHA-256 check. It must run two rounds,
 * each picking the smallest counter from 1 upward whose hash reaches the difficulty, and return
 * the last round's hash.
 */
package app.consent

import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The proof of work: two rounds, each the first counter whose hash meets the difficulty. */
class TokenHasherTest {
    private fun hex(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun eachRoundStopsAtTheFirstCounterThatMeetsTheDifficulty() {
        val counters = ArrayList<Int>()
        val answer = TokenHasher.generateToken(1700000000000L, "/login", 10.0, counters)

        assertEquals(2, counters.size)
        var hash = hex("tp-v2-input, 1700000000000, /login")
        for (fc in counters) {
            for (miss in 1 until fc) {
                // A hash's score is 2^52 divided by its first 13 hex digits (52 bits) plus one,
                // and each smaller counter must score below 10.
                assertTrue(0x10000000000000.toDouble() / (hex("$miss, $hash").take(13).toLong(16) + 1) < 10.0)
            }
            // Each round hashes "counter, previous hash", which chains the rounds together.
            hash = hex("$fc, $hash")
            assertTrue(0x10000000000000.toDouble() / (hash.take(13).toLong(16) + 1) >= 10.0)
        }
        assertEquals(hash, answer)
    }
}
