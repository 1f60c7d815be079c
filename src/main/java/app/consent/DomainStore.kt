/*
 * Reads serialized DomainData objects from the app-private file "a.txt" into a thread-safe list.
 * It returns whatever was read before the stream stopped, which may be an empty list.
 */
package app.consent

import android.content.Context
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.util.concurrent.CopyOnWriteArrayList
import logging.EventLogger

object DomainStore {
    internal fun loadDomains(ctx: Context): CopyOnWriteArrayList<DomainData> {
        val c = CopyOnWriteArrayList<DomainData>()
        var fis: FileInputStream? = null
        var oin: ObjectInputStream? = null
        try {
            fis = ctx.openFileInput("a.txt")
            oin = ObjectInputStream(fis)
            // The loop has no normal exit and ends only through an exception. Reaching the end of
            // the file therefore also lands in the catch and logs 2900.
            while (true) {
                val data = oin.readObject() as DomainData
                c.add(data)
            }
        } catch (ex: Exception) {
            EventLogger.log(16, 2900, "LTS : ${ex.message}")
        } finally {
            // Each loaded domain is logged here, in finally, so partial loads are logged as well.
            for (element in c) { EventLogger.log(8, 2205, element.domain ?: "") }
            try {
                fis?.close()
                oin?.close()
            } catch (ioe: IOException) {
                EventLogger.log(8, 2900, ioe.message)
            }
        }
        return c
    }

}
