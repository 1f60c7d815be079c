/*
 * Holds process-wide mutable settings in one object: init options, share URL and its callback,
 * click and visibility flags, a generic callback, badge config and restart mode.
 */
package app.support

import app.adconfig.json.AdBadgeConfigModel
import app.adconfig.json.SdkInitOptionsModel
import listener.ShareUrlCallback
import model.enums.RestartMode

object AppSettings {

	var holder: SdkInitOptionsModel? = null

	var shareBaseUrl: String? = null

	var appHandlesCtaClick = false

	var customClickLinkButtonEnabled = false

	var pauseWhenNotVisible = false

	var shareUrlCallback: ShareUrlCallback? = null

	var callback: (() -> Unit)? = null

	var active = false

	var config: AdBadgeConfigModel = AdBadgeConfigModel()

	var restartMode: RestartMode = RestartMode.RestartingActivity

}
