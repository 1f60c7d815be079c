/*
 * Wraps a native handle to a device-configuration property store and reads boolean, string, number
 * or JSON-object values by key through native calls. Every read and the release take the same
 * lock, so a release cannot clear the handle while a read is passing it to native code.
 * JSON-object values are not read natively: they are the string value parsed on the Java side.
 */
package com.amazonaws.ivs.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceConfigPropertyHolder {
    private final Object mLock = new Object();
    /**
     * A value of 0 marks the holder as released; release() sets it and the read methods pass it on
     * to native code unchanged.
     */
    private long mHandle;

    private DeviceConfigPropertyHolder(long handle) {
        mHandle = handle;
    }

    private native Boolean getBooleanValueImpl(long handle, @NonNull String key);
    private native String getStringValueImpl(long handle, @NonNull String key);
    private native Double getNumberValueImpl(long handle, @NonNull String key);
    private native void releaseImpl(long handle);

    @Nullable Boolean getBooleanValue(@NonNull String key) {
        synchronized (mLock) {
            return getBooleanValueImpl(mHandle, key);
        }
    }
    /**
     * An absent string yields null, while a present but malformed string makes the JSONObject
     * constructor throw JSONException.
     */
    @Nullable JSONObject getJsonObjectValue(@NonNull String key) throws JSONException {
        String value = getStringValue(key);
        return value == null ? null : new JSONObject(value);
    }
    @Nullable Double getNumberValue(@NonNull String key) {
        synchronized (mLock) {
            return getNumberValueImpl(mHandle, key);
        }
    }
    @Nullable String getStringValue(@NonNull String key) {
        synchronized (mLock) {
            return getStringValueImpl(mHandle, key);
        }
    }

    /**
     * The zero check makes a second release a no-op, so the native release runs at most once per
     * handle.
     */
    void release() {
        synchronized (mLock) {
            if (mHandle != 0) {
                releaseImpl(mHandle);
                mHandle = 0;
            }
        }
    }
}
