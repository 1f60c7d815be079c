package app.consent

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/** The domain data kept beyond the process, read from the cache file at start. */
internal class LongTermStorage(context: Context, private val store: DomainDataStore = TokenStore(context)) {
    var domainDataCache: CopyOnWriteArrayList<DomainData> = DomainStore.loadDomains(context)

    fun persist(context: Context) {
        domainDataCache.forEach { store.updateAsync(context, it) }
    }
}
