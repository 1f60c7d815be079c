/*
 * Base for player features configured from device-config data. Each feature has a key and a config
 * object. overrideWithPayload fetches the JSON stored under that key, lets native code pick a
 * payload matching the feature's criteria, and applies a match through overrideWith. Any missing
 * step (no holder, no value, no match) disables the feature. IVSConfig converts configs to and
 * from JSON through ConfigurationParser, using a self-referencing type parameter to reach the
 * concrete config class.
 */
package com.amazonaws.ivs.player;

import org.json.JSONException;
import org.json.JSONObject;

abstract class IVSFeature<Config extends IVSFeature.IVSConfig<Config>> implements Configurable {
    final String key;
    final IVSConfig<Config> config;
    boolean isEnabled = false;
    /**
     * Subclasses set this, for example SuperResolution assigns the result of its native Init.
     */
    protected long nativeHandle = 0;

    IVSFeature(String key, IVSConfig<Config> config) {
        // Evaluated on the concrete instance, so features that implement Experimental start
        // disabled and all others start enabled.
        this.isEnabled = !(this instanceof Experimental);
        this.key = key;
        this.config = config;
    }

    private native String getJsonPayloadFromCriteria(String payload, String criteria);

    @SuppressWarnings("SameReturnValue")
    long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * The default is empty criteria; subclasses override this to supply the properties that native
     * matching filters on.
     */
    JSONObject getCriteriaForFeature() throws JSONException {
        return new JSONObject();
    }

    JSONObject overrideWithPayload(DeviceConfigPropertyHolder holder) throws JSONException {
        if (holder == null) {
            isEnabled = false;
            return null;
        }
        JSONObject jsonObjectValue = holder.getJsonObjectValue(key);
        if (jsonObjectValue == null) {
            isEnabled = false;
            return null;
        }
        JSONObject criteria = getCriteriaForFeature();
        String payload = getJsonPayloadFromCriteria(jsonObjectValue.toString(), criteria.toString());
        // An empty string from native code means no payload matched the criteria.
        if (payload.isEmpty()) {
            isEnabled = false;
            return null;
        }
        JSONObject payloadJSON = new JSONObject(payload);
        overrideWith(payloadJSON);
        return payloadJSON;
    }

    public static abstract class IVSConfig<Impl extends IVSConfig<Impl>> implements ConfigurationParser.Encodable {
        /**
         * The unchecked cast holds only when each subclass passes itself as Impl, as
         * SuperResolution.Config does with IVSConfig<Config>.
         */
        @SuppressWarnings("unchecked")
        Impl asImpl() {
            return (Impl)this;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            return ConfigurationParser.createJsonFromConfiguration(asImpl());
        }

        @Override
        public void updateWithJson(JSONObject json) throws JSONException {
            ConfigurationParser.updateConfigurationFromJson(json, asImpl());
        }
    }
}
