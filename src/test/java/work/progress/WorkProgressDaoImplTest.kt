/*
 * Checks WorkProgressDaoImpl against a WorkManager test database: a second insert for the same
 * work replaces its progress, delete removes only the named work's rows, and deleteAll clears the
 * rest.
 */
package work.progress

import org.robolectric.RuntimeEnvironment
import androidx.work.Data
import androidx.work.SystemClock
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkProgress
import androidx.work.impl.model.WorkSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkProgressDaoImplTest {
    @Test
    fun replacesProgressByWorkAndDeletesOneOrAll() {
        // Runnable::run as the executor runs database work on the calling thread.
        val db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, SystemClock(), true)
        // The progress rows below reference these work specs, so the specs must exist first.
        listOf("a", "b").forEach { db.workSpecDao().insertWorkSpec(WorkSpec(it, "Worker")) }
        val dao = WorkProgressDaoImpl(db)
        dao.insert(WorkProgress("a", Data.Builder().putInt("p", 10).build()))
        dao.insert(WorkProgress("a", Data.Builder().putInt("p", 60).build()))
        dao.insert(WorkProgress("b", Data.Builder().putInt("p", 5).build()))

        fun progress(id: String): List<Int> = db.query("SELECT progress FROM WorkProgress WHERE work_spec_id=?", arrayOf(id)).use {
            // Decodes each row's blob as Data and gives -1 where p is absent. A duplicate row for
            // a work would therefore show up as a longer list.
            generateSequence { if (it.moveToNext()) Data.fromByteArray(it.getBlob(0)).getInt("p", -1) else null }.toList()
        }
        assertEquals(listOf(60), progress("a"))
        dao.delete("a")
        assertEquals(listOf<Int>(), progress("a"))
        assertEquals(listOf(5), progress("b"))
        dao.deleteAll()
        assertEquals(listOf<Int>(), progress("b"))
        db.close()
    }
}
