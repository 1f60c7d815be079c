package app.consent

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import logging.EventLogger
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-memory domain data list, persisted as serialized DomainData objects in "a.txt".
 */
class TokenStore : DomainDataStore {
    /**
     * Holds domain data in [CopyOnWriteArrayList]
     */
    private lateinit var domainDataList: CopyOnWriteArrayList<DomainData>

    /**
     * Dispatcher of store
     */
    private val dispatcher: CoroutineDispatcher

    /**
     * Initialize store
     *
     * @param context for loading Cache
     */
    @JvmOverloads
    constructor(context: Context, dispatcher: CoroutineDispatcher = Dispatchers.IO) : super() {
        this.dispatcher = dispatcher
        // The list must exist before any update, so construction blocks until it is created.
        loadDomainData(context)
    }

    /**
     * Update domain data on store asynchronously
     *
     * @param domainData [DomainData]
     */
    override fun updateAsync(context: Context, domainData: DomainData) {
        // Each update runs on its own thread; concurrent updates have no guaranteed order.
        Thread { updateDomainData(context, domainData) }.start()
    }

    /**
     * Prepare the domain data cache, blocking until it is done
     *
     * @param context
     */
    private fun loadDomainData(context: Context) {
        EventLogger.log(8, 2200L, null)
        // The list always starts empty; the cache file is not read here.
        runBlocking {
            domainDataList = CopyOnWriteArrayList()
        }
    }

    /**
     * Update domain data on store synchronously
     *
     * @param context
     * @param domainData [DomainData]
     */
    @Synchronized
    private fun updateDomainData(context: Context, domainData: DomainData) {
        // Domains match case-insensitively; only the first match is replaced.
        for (i in domainDataList.indices) {
            if (domainDataList[i].domain.equals(domainData.domain, ignoreCase = true)) {
                EventLogger.log(16, 2202L, "Updating $i")
                domainDataList[i] = domainData
                // save list to file
                saveDomainData(context)
                return
            }
        }
        EventLogger.log(8, 2203L, null)
        // save new entry and the list to the file
        domainDataList.add(domainData)
        saveDomainData(context)
    }

    /**
     * Save cached [.domainDataList] to the cache file
     *
     * @param context
     */
    @Synchronized
    fun saveDomainData(context: Context) {
        // Reads the live list; entries added during the write may be missed.
        val data = domainDataList
        try {
            EventLogger.log(8, 2204L, null)
            // delete existing file
            context.deleteFile("a.txt")
            EventLogger.log(8, 2206L, null)
            // save list to new file
            val fos = context.openFileOutput("a.txt", Context.MODE_APPEND)
            // One ObjectOutputStream writes every entry, so a reader must read them back through a
            // single stream in the same order.
            try {
                val os = ObjectOutputStream(fos)
                try {
                    val len = data.size
                    for (i in 0 until len) {
                        EventLogger.log(8, 2207L, null)
                        os.writeObject(data[i])
                    }
                    EventLogger.log(8, 2208L, null)
                } finally {
                    os.close()
                }
            } finally {
                fos.close()
            }
        } catch (e: IOException) {
            // error occurred, cache could not be created
            EventLogger.log(2, 2209L, e.message)
        }
    }

}
