package app.telemetry

import java.io.BufferedReader
import java.io.File
import java.io.Writer

/**
 * The session-replay log: one JSON view tree a line, written while the developer setting
 * DEVELOPER_SESSION_REPLAY_LOG_VIEWLIGHT_TREE is on. [offset] is how far [reader] has read.
 */
class LogFile(val file: File) {
    var writer: Writer? = null
    var reader: BufferedReader? = null
    var offset = 0L

    @Synchronized
    fun append(line: String) {
        val out = writer ?: file.also { it.parentFile?.mkdirs() }.let { java.io.FileWriter(it, true) }.also { writer = it }
        out.write(line + "\n")
        out.flush()
    }
}
