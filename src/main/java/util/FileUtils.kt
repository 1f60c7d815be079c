package util

import java.io.File

object FileUtils {
    /** Deletes a file or a whole directory; true when nothing is left. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()
}
