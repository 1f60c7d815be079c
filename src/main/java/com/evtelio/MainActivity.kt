/*
 * Hosts the React Native root component and hooks a shield helper into the activity's lifecycle.
 * The bridge is set up with ShieldSettings before the base onCreate runs, and the helper is
 * initialized after it. New intents and activity results are passed on to the helper.
 */
package com.evtelio

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import shieldsettings.ShieldSettings
import activityhelper.ActivityShieldHelper
import reactsetup.ReactBridgeSetup

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    ReactBridgeSetup.setup(this, ShieldSettings.settings)

    // Passing null instead of savedInstanceState gives the base class no saved state to restore.
    super.onCreate(null)
    ActivityShieldHelper.initialize(this)
  }

  override fun getMainComponentName(): String = "CrocsApp"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled)

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // setIntent makes later getIntent calls return this newest intent rather than the one that
    // started the activity.
    setIntent(intent)

    ActivityShieldHelper.handleNewIntent(intent!!)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data);

    ActivityShieldHelper.handleActivityResult(requestCode, resultCode, data)
  }
}
