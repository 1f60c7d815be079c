/*
 * Java side of a native HLS source, identified by a long handle that the native side supplies
 * through setHandle. Native code reports results through handleError and handleLoad, which post
 * listener callbacks onto the given Handler's thread. While the handle is 0 the getters return
 * empty defaults ("" or Uri.EMPTY). Releasing frees the native source and zeroes the handle.
 */
package com.amazonaws.ivs.player;

import android.net.Uri;
import android.os.Handler;

public class HlsSource implements Source {
    /**
     * 0 means no native source is attached, either not yet set or already released.
     */
    private long native_source;
    private final Handler handler;
    private final Listener listener;

    protected HlsSource(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    private native String getId(long handle);
    private native String getUri(long handle);
    private native void release(long handle);
    private native String getManifest(long handle);

    @Override
    public String getId() {
        if (native_source != 0)
            return getId(native_source);
        return "";
    }

    @Override
    public Uri getUri() {
        if (native_source != 0)
            return Uri.parse(getUri(native_source));
        return Uri.EMPTY;
    }

    public String getManifest() {
        if (native_source != 0)
            return getManifest(native_source);
        return "";
    }

    /**
     * The handle is zeroed after the native release, so repeated calls release only once.
     */
    @Override
    public void release() {
        if (native_source != 0) {
            release(native_source);
            native_source = 0;
        }
    }

    public long handle() {
        return native_source;
    }

    public void handleError(int errorType, int errorCode, String message) {
        if (listener != null) {
            ErrorType type = ErrorType.fromInt(errorType);
            // The id and URI are read now, on the calling thread, so the error still carries them
            // even if the source is released before the posted callback runs.
            LoadError error = new LoadError(getId(), getUri().toString(), type, errorCode, message);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    public void handleLoad() {
        if (listener != null) {
            // The source is captured here because this inside the anonymous Runnable would refer
            // to the Runnable rather than the source.
            Source self = this;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoad(self);
                }
            });
        }
    }

    /**
     * The handle is stored as given, and any previous handle is not released by this call.
     */
    public void setHandle(long handle) {
        native_source = handle;
    }
}
