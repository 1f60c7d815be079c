package resources

import com.evtelio.R

/** The resources the app's content providers are built with. */
object ProviderResources {
    /** The paths DebugLogProvider may share (res/xml/debug_log_paths.xml). */
    val filePaths: Int = R.xml.debug_log_paths
}
