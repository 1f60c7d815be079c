package app.telemetry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evtelio.R
import com.solraren.android.internal.features.initialize.SolrarenModule
import config.PreferenceKeys
import config.PreferencesStore

/** What the replay settings screen reads and writes. */
class SettingsViewModel(val preferences: PreferencesStore, val replayLogFile: LogFile)

/**
 * The session-replay developer settings (opened by a settings link, SolrarenModule.handleUrl): one
 * switch a setting, each saved by its toggle listener, and the log visualizer shown while on.
 */
class SettingsFragment : Fragment() {
    lateinit var settingsViewModel: SettingsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sdk = SolrarenModule.getInstance()!!
        settingsViewModel = SettingsViewModel(sdk.configManager.preferences, sdk.replayLogFile)
        val prefs = settingsViewModel.preferences
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(resources.getColor(R.color.solraren_settings_background, null))
            isClickable = true
        }
        val visualizer = TextView(context).apply { id = R.id.solraren_log_visualizer; setText(R.string.solraren_log_visualizer) }
        fun toggle(id: Int, label: Int, key: String, listener: (Boolean) -> Unit) = root.addView(Switch(context).apply {
            this.id = id
            setText(label)
            isChecked = prefs.getBoolean(key, false)
            setOnCheckedChangeListener { _, checked -> listener(checked) }
        })
        toggle(R.id.solraren_default_masking, R.string.solraren_default_masking, PreferenceKeys.SESSION_REPLAY_DEFAULT_MASKING, NorlaVoMaskingSetter(this))
        toggle(R.id.solraren_session_timeout, R.string.solraren_session_timeout, PreferenceKeys.DEVELOPER_SESSION_TIMEOUT_TO_0, SessionTimeoutToggleListener(this))
        toggle(R.id.solraren_force_animation, R.string.solraren_force_animation, PreferenceKeys.DEVELOPER_SESSION_REPLAY_FORCE_ANIMATION_DETECTION, ForceAnimationDetectionToggleListener(this))
        toggle(R.id.solraren_local_replay, R.string.solraren_local_replay, PreferenceKeys.LOCAL_SESSION_REPLAY_MODE, LocalReplayModeSetter(this))
        toggle(R.id.solraren_replay_log, R.string.solraren_replay_log, PreferenceKeys.DEVELOPER_SESSION_REPLAY_LOG_VIEWLIGHT_TREE, ReplayLogToggleHandler(this))
        toggle(R.id.solraren_log_visualizer_toggle, R.string.solraren_log_visualizer, PreferenceKeys.LOCAL_LOG_VISUALIZER_MODE, LogVisualizerToggleListener(this, visualizer))
        root.addView(TextView(context).apply { setText(R.string.solraren_max_usage) })
        val maxUsage = MaxUsageSetter(this)
        root.addView(SeekBar(context).apply {
            id = R.id.solraren_max_usage
            max = 100
            progress = prefs.getInt(PreferenceKeys.DEVELOPER_SESSION_REPLAY_MAXIMUM_USAGE_ON_UI_THREAD_IN_MILLI_SEC, 0)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) = maxUsage(value)
                override fun onStartTrackingTouch(bar: SeekBar) = Unit
                override fun onStopTrackingTouch(bar: SeekBar) = Unit
            })
        })
        root.addView(visualizer)
        setViewVisibility(visualizer, prefs.getBoolean(PreferenceKeys.LOCAL_LOG_VISUALIZER_MODE, false))
        return root
    }

    fun setViewVisibility(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
