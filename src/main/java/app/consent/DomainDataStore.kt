package app.consent

import android.content.Context

/** Keeps domain data beyond the process. */
interface DomainDataStore {
    fun updateAsync(context: Context, domainData: DomainData)
}
