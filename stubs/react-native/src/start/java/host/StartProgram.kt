/* The host's part of the start: Robolectric stands in for the device, the backend stand-in for the servers,
 * and ScriptPlayer for the JavaScript side (see README). */
package host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import backend.Backend
import com.evtelio.MainActivity
import com.facebook.react.devsupport.ScriptPlayer
import java.io.File
import java.time.Duration
import java.io.FileReader
import java.io.PrintStream
import java.io.Reader
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Starts the backend stand-in on this machine, points the app's settings at it, starts MainApplication and
 * MainActivity, then plays the script named by the system property "script" (data for the backend: "backend.data").
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // MainApplication starts after the settings below are set
@Config(shadows = [PageScriptWebView::class]) // web pages load from their server and run their script's part
class StartProgram {
    @Test
    fun start() {
        val script = File(System.getProperty("script") ?: error("set -Dscript=<file>"))
        val data = System.getProperty("backend.data")?.let { JSONObject(File(it).readText()) } ?: JSONObject()
        Backend.start(data).use { backend ->
            System.setProperty("shield.baseUrl", backend.url())
            System.setProperty("telemetry2.baseUrl", backend.url())
            System.setProperty("media.baseUrl", backend.url())
            System.setProperty("zendevia.baseUrl", backend.url())
            System.setProperty("solraren.baseUrl", backend.url())
            installProviders()
            CodecDevice.install()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = main.get()
            println("started ${activity.javaClass.simpleName} in ${activity.application.javaClass.simpleName}, backend at ${backend.url()}")
            FileReader(script).use { play(main, it, System.out) }
            backend.received().filter { it.path!!.startsWith("/pixel/") || it.path!!.startsWith("/naboo") }.forEach { println("tracking event: ${it.method} ${it.path} ${it.body.readUtf8()}") }
        }
    }

    companion object {
        /** Plays a script on the activity's React instance, as the start does; the lines act on the current screen. */
        @JvmStatic
        fun play(main: ActivityController<MainActivity>, script: Reader, out: PrintStream) {
            // frames come as the clock moves, as on a device: the story block's manager lays out on every frame
            ShadowChoreographer.setPaused(true)
            val screens = Screens(main, out)
            // 100 ms pass on both clocks at each idle, so players and timers on the device's clock move on
            val idle = Runnable { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); screens.current() }
            ScriptPlayer.play(screens::current, main.get().reactInstanceManager, script, out, idle)
            screens.current()
        }

        /** Creates the manifest's content providers, as Android does at process start (Robolectric does not). */
        @JvmStatic
        fun installProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>).create(it)
            }
        }
    }
}

/**
 * The screens the app opens, kept as a device keeps them: each activity the app starts (Robolectric's queue of
 * started activities) is created, started and resumed with its intent and becomes the current one; when the
 * current one finishes, it is destroyed and the one below is current again. An intent for no activity of the app
 * (e.g. a share chooser) is printed, as another app would take it.
 */
class Screens(main: ActivityController<out Activity>, private val out: PrintStream) {
    private val stack = mutableListOf<ActivityController<out Activity>>(main)

    /** Follows the screens opened and closed since the last call; returns the current activity. */
    fun current(): Activity {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val top = stack.last()
            if (intent != null) {
                val name = intent.component?.className ?: intent.resolveActivity(RuntimeEnvironment.getApplication().packageManager)?.className
                val type = name?.let { runCatching { Class.forName(it).asSubclass(Activity::class.java) }.getOrNull() }
                if (type == null) {
                    out.println("intent ${describe(intent)}")
                    continue
                }
                top.pause()
                stack += Robolectric.buildActivity(type, intent).setup()
                top.stop()
                out.println("screen ${type.simpleName} ${describe(intent)}")
            } else if (top.get().isFinishing && stack.size > 1) {
                top.pause().stop().destroy()
                stack.removeAt(stack.size - 1)
                stack.last().restart().resume()
                out.println("screen ${stack.last().get().javaClass.simpleName} (${top.get().javaClass.simpleName} finished)")
            } else {
                return top.get()
            }
        }
    }

    private fun describe(intent: Intent): String =
        listOfNotNull(intent.action, intent.dataString, intent.extras?.let { describe(it) }).joinToString(" ")

    private fun describe(extras: Bundle): String = extras.keySet().sorted().joinToString(", ", "{", "}") { key ->
        @Suppress("DEPRECATION")
        when (val value = extras.get(key)) {
            is Intent -> "$key=[${describe(value)}]"
            is Bundle -> "$key=${describe(value)}"
            else -> "$key=$value"
        }
    }
}
