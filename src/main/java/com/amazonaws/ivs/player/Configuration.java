package com.amazonaws.ivs.player;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration contains player configuration options in JSON format.
 */
class Configuration {

    enum Group {
        ADAPTIVE_BITRATE("adaptiveBitrate"),
        ANALYTICS("analytics"),
        EXPERIMENT("experiments"),
        MEDIA("media");

        final String key;

        Group(String key) {
            this.key = key;
        }
    }

    final static String KEY_CODEC = "codecConfigs";
    final static String KEY_RESOLUTION_FILTER_MODE = "resolutionFilterMode";
    final static String VALUE_ASPECT_RATIO = "aspectRatio";

    private Experiments experiments;

    private final JSONObject configuration = new JSONObject();

    private final ArrayList<IVSFeature<?> > features = new ArrayList<>();

    /**
     * Every feature gets overrideWithPayload called on it. Only enabled features write their
     * payload, and that payload replaces any existing entry under feature.key. A JSONException
     * ends the loop, so the remaining features are skipped.
     */
    void overrideWith(DeviceConfigPropertyHolder deviceConfigPropertyHolder) {
        try {
            for (IVSFeature<?> feature : this.features) {
                JSONObject featureJson = feature.overrideWithPayload(deviceConfigPropertyHolder);
                if (feature.isEnabled) {
                    this.configuration.put(feature.key, featureJson);
                }
            }
        } catch (JSONException e) {
            Logging.w("Failed to update configurations from device config", e);
        }
    }

    void overrideWith(Experiments experiments) {
        // Stored first because fillExperimentData, and any later registerFeature call, read this
        // field.
        this.experiments = experiments;
        try {
            JSONObject adaptiveBitrate = null;
            if ("treatment".equals(experiments.getAssignedGroup(Experiments.Experiment.RESOLUTION_FILTER_ASPECT_RATIO_MODE))) {
                adaptiveBitrate = new JSONObject();
                adaptiveBitrate.put(KEY_RESOLUTION_FILTER_MODE, VALUE_ASPECT_RATIO);

                // Replaces the whole adaptiveBitrate group rather than merging into it.
                this.configuration.put(Group.ADAPTIVE_BITRATE.key, adaptiveBitrate);
            }

            if (experiments.getAssignedGroup(Experiments.Experiment.ANDROID_DEVICE_CONFIG) != null)
            {
                // Relies on loadDefaults having put the experiments object. If that entry is
                // missing, get throws JSONException, which is logged below.
                JSONObject experimentJson = (JSONObject) this.configuration.get(Group.EXPERIMENT.key);
                experimentJson.put("AndroidDeviceConfig", fillExperimentData(Experiments.Experiment.ANDROID_DEVICE_CONFIG));
            }
        } catch (JSONException e) {
            Logging.w("Failed to update configurations with experiments", e);
        }
    }

    /**
     * Creates a JSON object representing configuration options.
     */
    Configuration() {
        this.loadDefaults();
    }

    /**
     * Needs this.experiments to be set. Callers only reach this method after
     * overrideWith(Experiments) has stored it.
     */
    private JSONObject fillExperimentData(Experiments.Experiment ex) throws JSONException {
        JSONObject experimentJson = new JSONObject();
        experimentJson.put("id", ex.id);
        experimentJson.put("assignment", this.experiments.getAssignedGroup(ex));
        experimentJson.put("version", this.experiments.getVersion(ex));
        experimentJson.put("type", this.experiments.getType(ex));
        return experimentJson;
    }

    /**
     * Returns a boolean <code>value</code> for the given configuration
     * <code>key</code>, if key cannot be found, or there is no mapping for the key
     * of the wanted type, false is returned
     * @param group The configuration group key to which the key belongs
     * @param key    The name of the configuration key we wish to return the value for.
     * @return boolean value
     */
    boolean getBoolean(Group group, String key) {
        return (this.configuration.has(group.key))
                ? this.configuration.optJSONObject(group.key).optBoolean(key)
                : false;
    }

    /**
     * Returns a String <code>value</code> for the given configuration
     * <code>key</code>, if key cannot be found, or there
     * is no mapping for the key of the wanted type, null is returned
     * @param group The configuration group key to which the key belongs
     * @param key    The name of the configuration key we wish to return the value for.
     * @return String value or null
     */
    String getString(Group group, String key) {
        return this.configuration.has(group.key)
                ? this.configuration.optJSONObject(group.key).optString(key, null)
                : null;
    }

    /**
     * Loads default configuration properties specific to the platform
     */
    void loadDefaults() {
        // Analytics and experiments start as empty objects, and media starts with an empty
        // codecConfigs array. No adaptiveBitrate group exists yet, so getBoolean on it returns
        // false until an experiment adds one.
        try {
            //analytics
            final JSONObject analyticsConfig = new JSONObject();
            this.configuration.put(Group.ANALYTICS.key, analyticsConfig);

            //media
            final JSONObject mediaConfig = new JSONObject();
            mediaConfig.put(KEY_CODEC, new JSONArray());
            this.configuration.put(Group.MEDIA.key, mediaConfig);

            //experiments
            final JSONObject experimentsConfig = new JSONObject();
            this.configuration.put(Group.EXPERIMENT.key, experimentsConfig);
        } catch (JSONException e) {
            Logging.w("Failed to load default configurations", e);
        }
    }

    /**
     * Registers feature with this configuration
     * @param feature feature that will need to be enabled/disable and configure itself based on experiments and device configs
     */
    protected void registerFeature(IVSFeature<?> feature) {
        // A feature registered before overrideWith(Experiments) skips experiment setup here. It is
        // still added to features, so the device-config override reaches it.
        if (null != this.experiments) {
            try {
                feature.overrideWith(experiments);
                if (feature instanceof Experimental) {
                    Experiments.Experiment description = ((Experimental) feature).getDescription();
                    JSONObject experimentJson = (JSONObject) this.configuration.get(Group.EXPERIMENT.key);
                    // Keyed by the enum's name(), while overrideWith writes the literal
                    // "AndroidDeviceConfig".
                    experimentJson.put(description.name(), fillExperimentData(description));
                }
            } catch (JSONException e) {
                Logging.w("Failed to update feature with experiments", e);
            }
        }
        this.features.add(feature);
    }

    /**
     * Serialize the object as a JSON format string.
     *
     * @return String
     */
    @Override
    public String toString() {
        return this.configuration.toString();
    }
}
