/*
 * Experimental super-resolution feature under the config key "super_resolution". It starts
 * disabled and becomes enabled only when the experiment assigns the "treatment" group. After that,
 * a device-config payload matched against manufacturer, model and OS version can update its config
 * and enabled flag. setup records hardware info and sends a GPU init analytics event to the
 * registered listener. The native handle is created in the constructor and freed in release,
 * together with the stored hardware info.
 */
package com.amazonaws.ivs.player;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SuperResolution extends IVSFeature<SuperResolution.Config> implements Releasable, Experimental {
    private HardwareInfo info;
    private EventListener listener;
    private Platform platform;

    @Override
    public Experiments.Experiment getDescription() {
        return Experiments.Experiment.SUPER_RESOLUTION;
    }

    @Override
    public void overrideWith(Experiments experiments) throws JSONException {
        // Any group other than "treatment" leaves the flag unchanged, so it stays false from the
        // Experimental default.
        if ("treatment".equals(experiments.getAssignedGroup(getDescription())))
            isEnabled = true;
    }

    @Override
    public void overrideWith(JSONObject json) throws JSONException {
        // A payload is ignored unless the experiment has already enabled the feature, so
        // experiment assignment has to happen first.
        if (!isEnabled)
            return;
        if (json != null) {
            config.updateWithJson(json);
            // After the update, the enabled field of the payload decides the flag, so a payload
            // such as {"enabled":false} turns the feature off.
            isEnabled = config.asImpl().enabled;
        }
    }

    public static class Config extends IVSConfig<Config> {
        public boolean enabled = false;
    }

    SuperResolution(Platform platform) {
        super("super_resolution", new Config());
        this.platform = platform;
        nativeHandle = Init();
    }

    private native long Init();
    private native void Release(long nativeHandle);
    private native String getSuperResPayload(long nativeHandle, String json);


    @Override
    JSONObject getCriteriaForFeature() throws JSONException {
        Map<String,String> properties = platform.getDeviceProperties();
        JSONObject json = new JSONObject();
        json.put("deviceManufacturer", properties.get("device_manufacturer"));
        json.put("deviceModel", properties.get("device_model"));
        json.put("deviceOsVersion", properties.get("device_os_version"));
        return json;
    }

    public void registerListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // info is only set once setup has passed its enabled check, so it may still be null here.
        if (info != null)
            info.release();
        Release(nativeHandle);
        nativeHandle = 0;
    }

    public void setup(HardwareInfo info) {
        // This checks the config's enabled field, not isEnabled.
        if (!config.asImpl().enabled)
            return;
        this.info = info;
        GPUAnalyticsEvent.GPUInitAnalyticsEvent event = GPUAnalyticsEvent.GPUInitAnalyticsEvent.create(info);
        // The listener has to be registered before setup; otherwise listener is null and this call
        // throws NullPointerException.
        listener.onGpuAnalyticsEventIssued(event);
    }

    interface EventListener {
        void onGpuAnalyticsEventIssued(GPUAnalyticsEvent event);
    }
}
