/*
 * Samples a process's CPU load every 300 ms and emits it to a flow collector until the coroutine
 * is cancelled. Each pass reads the first line of the sampler's stat file, whose fields follow the
 * /proc/<pid>/stat layout. It then compares CPU time and process age with the previous sample kept
 * on the CpuSampler, and replaces that sample.
 */
package app.telemetry

import android.os.SystemClock
import kotlinx.coroutines.flow.FlowCollector
import java.io.BufferedReader
import java.io.FileReader
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class CpuUsagePoller(private val monitor: CpuSampler) {

    suspend fun poll(collector: FlowCollector<Float>) {
        while (coroutineContext.isActive) {
            delay(300L)

            val usage: Float
            var cpuUsageStrings = emptyArray<String>()

            try {
                BufferedReader(FileReader(monitor.statFile)).use { reader ->
                    val cpuLoad = reader.readLine()
                    if (cpuLoad != null && cpuLoad.isNotEmpty()) {
                        cpuUsageStrings =
                            cpuLoad.split(" ")
                                .toTypedArray()
                    }
                }
            } catch (e: java.io.IOException) {
                monitor.logger.value.error(
                    "Failed to read stat file",
                    e
                )
            }

            // Index 21 is read, so at least 22 fields are needed; a failed or empty read leaves
            // the array empty and emits -1.
            if (cpuUsageStrings.size > 21) {
                val uTime = cpuUsageStrings[13].toFloat()
                val sTime = cpuUsageStrings[14].toFloat()
                val cuTime = cpuUsageStrings[15].toFloat()
                val csTime = cpuUsageStrings[16].toFloat()
                val startTime = cpuUsageStrings[21].toFloat()

                // Converts clock ticks to seconds: 450 ticks at 100 ticks per second gives 4.5 s.
                val currentCpuTime = (uTime + sTime + cuTime + csTime) / monitor.clockTicks.value
                val elapsedTime =
                    SystemClock.elapsedRealtime().toFloat() / 1000 - startTime / monitor.clockTicks.value

                // Share of CPU time since the previous sample, spread over all cores
                usage =
                    (currentCpuTime - monitor.previousCpu) / (elapsedTime - monitor.previousElapsed) * 100 / Runtime.getRuntime().availableProcessors()

                // Stored for the next pass, so the first pass compares against the sampler's
                // initial values.
                monitor.previousCpu = currentCpuTime
                monitor.previousElapsed = elapsedTime
            } else {
                usage = -1F
            }
            collector.emit(usage)
        }
    }
}
