package app.support

import app.adconfig.json.AdBadgeConfigModel
import app.adconfig.json.SdkInitOptionsModel
import listener.ScrollListener
import model.enums.RestartMode

/**
 * Process-wide mutable state with no synchronization. Read and write it from one thread.
 */
object AppSettings {

	var holder: SdkInitOptionsModel? = null

	var tag: String? = null

	var enabled = false

	var ready = false

	var locked = false

	var listener: ScrollListener? = null

	var callback: (() -> Unit)? = null

	var active = false

	var config: AdBadgeConfigModel = AdBadgeConfigModel()

	var restartMode: RestartMode = RestartMode.RestartingActivity

}
