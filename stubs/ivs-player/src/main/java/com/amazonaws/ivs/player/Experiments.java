/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

import org.json.JSONObject;

/**
 * The experiment groups this player is assigned to, from a JSON object keyed by experiment id:
 * {"id": {"assignment": "treatment", "version": 2, "type": "..."}}.
 */
public class Experiments {
  public enum Experiment {
    RESOLUTION_FILTER_ASPECT_RATIO_MODE("resolution_filter_aspect_ratio_mode"),
    ANDROID_DEVICE_CONFIG("android_device_config"),
    SUPER_RESOLUTION("super_resolution");

    public final String id;

    Experiment(String id) {
      this.id = id;
    }
  }

  private final JSONObject assignments;

  public Experiments(JSONObject assignments) {
    this.assignments = assignments;
  }

  /** The assigned group, or null when not in the experiment. */
  public String getAssignedGroup(Experiment experiment) {
    JSONObject entry = assignments.optJSONObject(experiment.id);
    return entry == null ? null : entry.optString("assignment", null);
  }

  public int getVersion(Experiment experiment) {
    JSONObject entry = assignments.optJSONObject(experiment.id);
    return entry == null ? 0 : entry.optInt("version");
  }

  public String getType(Experiment experiment) {
    JSONObject entry = assignments.optJSONObject(experiment.id);
    return entry == null ? null : entry.optString("type", null);
  }
}
