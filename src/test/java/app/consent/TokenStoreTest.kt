/*
 * Checks that TokenStore.updateAsync writes domain entries that DomainStore.loadDomains reads
 * back. An update for a domain already stored, matched without regard to case, replaces that entry
 * in place, and a new domain is appended.
 */
package app.consent

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Domain data kept in "a.txt": an update replaces the entry of the same domain, in any case, else adds one. */
@RunWith(RobolectricTestRunner::class)
class TokenStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Writes are asynchronous, so this polls the stored list for up to five seconds until the
     * condition holds, then returns whatever is stored.
     */
    private fun storedWhen(done: (List<DomainData>) -> Boolean): List<DomainData> {
        val deadline = System.currentTimeMillis() + 5000
        var stored = DomainStore.loadDomains(context)
        while (!done(stored) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            stored = DomainStore.loadDomains(context)
        }
        return stored
    }

    @Test
    fun updatesReplaceTheSameDomainAndAddOthers() {
        assertTrue(DomainStore.loadDomains(context).isEmpty())
        val store = TokenStore(context)
        store.updateAsync(context, DomainData("shop.example", "ua"))
        storedWhen { it.size == 1 }
        // This differs from the stored domain only in case and carries a token, so it must replace
        // the first entry, not add a second one.
        store.updateAsync(context, DomainData("SHOP.example", "ua").apply { clientToken = ClientToken("t-1") })
        storedWhen { it.firstOrNull()?.clientToken != null }
        store.updateAsync(context, DomainData("api.example", "ua"))

        val stored = storedWhen { it.size == 2 }
        // The replaced entry keeps its position but takes the newer spelling of the domain.
        assertEquals(listOf("SHOP.example", "api.example"), stored.map { it.domain })
        assertEquals("t-1", stored[0].clientToken?.value)
    }
}
