/*
 * Defines the contract for a releasable media source with an id and URI, a listener that receives
 * either the loaded source or a load error, and LoadError, an immutable value holding the id, URI,
 * error type, code and message.
 */
package com.amazonaws.ivs.player;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface Source extends Releasable {
    String getId();
    Uri getUri();
    void release();

    interface Listener {
        void onError(@NonNull LoadError error);
        void onLoad(@NonNull Source source);
    }

    /**
     * Instances are built only inside this package, for example by HlsSource.handleError, and
     * expose read-only getters.
     */
    class LoadError {
        private final String id;
        private final Uri uri;
        private final int code;
        private final ErrorType type;
        private final String message;

        LoadError(String id, String uri, ErrorType type, int code, String message) {
            this.id = id;
            // The URI arrives as a string and is parsed once here, so getUri returns the same Uri
            // object each time.
            this.uri = Uri.parse(uri);
            this.code = code;
            this.type = type;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        @NonNull
        public ErrorType getErrorType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
