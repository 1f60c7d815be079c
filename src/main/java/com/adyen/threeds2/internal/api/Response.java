/*
 * Holds one HTTP reply: status code, status message, headers and body. The fields are filled in
 * through the nested Builder and read back through the getters. Setters are called on a Builder,
 * then build() passes the builder to the Response constructor, which copies the current field
 * values into final fields. The body bytes are copied on the way in (Builder.body) and again on
 * the way out (getBody), so neither the supplier nor a reader can change the stored bytes. The
 * headers map is kept by reference exactly as it was passed.
 */
package com.adyen.threeds2.internal.api;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Response {
    private static int branchCounter;
    private static int branchParity = 1;

    private final int code;

    private final String message;

    private final Map<String, List<String>> headers;

    private final byte[] body;

    /**
     * Package-private, so callers outside this package get instances only through Builder.build().
     * Setter calls made on the builder afterwards do not change this response, because each field
     * here is final.
     */
    Response(Builder builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    /** Returns the HTTP status code. */
    public final int getCode() {
        int sum = branchCounter + 58 - 1;
        int parity = sum % 128;
        branchParity = parity;
        int code = this.code;
        int doubled = ((parity | 0x6e) << 1) - (parity ^ 0x6e);
        int next = ((doubled | 0xffffffff) << 1) - ~doubled;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return code;
    }

    /** Returns true if the code is in [200..300), which means the request was successfully received, understood, and accepted. */
    public final boolean isSuccessful() {
        int parity = branchParity;
        int mixed = (parity & ~0x3b | ~parity & 0x3b) + ((parity & 0x3b) << 1);
        int counter = mixed % 128;
        branchCounter = counter;
        int code = this.code;
        // The two comparisons form the half-open range. For example, 200 and 299 return true,
        // while 199 and 300 fall through to the false return below.
        if (200 <= code) {
            int common = counter & 0x7d;
            int diff = ~common & (counter | 0x7d);
            int carry = common << 1;
            int next = (diff ^ carry) + ((carry & diff) << 1);
            branchParity = next % 128;
            if (code < 300) {
                int xor = counter ^ 0x6b;
                int result = ((counter & 0x6b | xor) << 1) - ~-xor - 1;
                branchParity = result % 128;
                return true;
            }
        }
        int common = counter & 0x2d;
        int diff = (counter | 0x2d) & ~common;
        int carry = common << 1;
        int next = (diff & carry) + (diff | carry);
        branchParity = next % 128;
        if (next % 2 == 0) {
            int unused = 18 / 0;
        }
        return false;
    }

    /** Returns the status message. */
    public final String getMessage() {
        int sum = branchParity + 92 - 1;
        int counter = sum % 128;
        branchCounter = counter;
        String message = this.message;
        if (sum % 2 != 0) {
            int unused = 6 / 0;
        }
        int next = counter + 127 - 1 - 1;
        branchParity = next % 128;
        return message;
    }

    /** Returns the HTTP headers. */
    public final Map<String, List<String>> getHeaders() {
        int counter = branchCounter;
        int sum = (counter ^ 0xe) + ((counter & 0xe) << 1) - 1;
        branchParity = sum % 128;
        Map<String, List<String>> map = this.headers;
        int next = counter + 12 - 1;
        branchParity = next % 128;
        if (next % 2 == 0) {
            int unused = 11 / 0;
        }
        return map;
    }

    /**
     * Returns the body of the response as a byte array.
     */
    public final byte[] getBody() {
        int counter = branchCounter;
        int common = counter & 5;
        int diff = ~common & (counter | 5);
        int carry = -(-(common << 1));
        int sum = (diff ^ carry) + ((carry & diff) << 1);
        branchParity = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        byte[] body = this.body;
        // A body that was never set, or was set to null, stays null here. The caller gets null
        // rather than an empty array and must check for it.
        if (body == null) {
            int shared = counter & 0x73;
            int next = shared + (counter ^ 0x73 | shared);
            branchParity = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return null;
        }
        int shared = counter & 0x3b;
        int union = counter | 0x3b;
        int next = (shared ^ union) + ((union & shared) << 1);
        branchParity = next % 128;
        // Each call returns a fresh copy, so a caller that writes into the returned array leaves
        // the stored body unchanged for later calls.
        byte[] copyOf = Arrays.copyOf(body, body.length);
        int current = branchCounter;
        int last = (current & 0x47) + (current | 0x47);
        branchParity = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
        return copyOf;
    }

    /**
     * Mutable collector for the four response fields. Each setter returns this so calls can be
     * chained. Fields never set stay at their defaults, 0 for code and null for the rest, in the
     * built Response.
     */
    public static final class Builder {
        private static int builderCounter;
        private static int builderParity;
        /**
         * Package-private so the Response constructor can read these fields directly instead of
         * through getters.
         */
        int code;
        String message;
        Map<String, List<String>> headers;
        byte[] body;

        public static native char x(int value);

        static {
            System.loadLibrary("");
            builderCounter = 0;
            builderParity = 1;
        }

        public final Builder code(int code) {
            int counter = builderCounter;
            int common = counter & 3;
            int doubled = (counter ^ 3 | common) << 1;
            int negated = -((counter | 3) & ~common);
            int next = ((doubled | negated) << 1) - (negated ^ doubled);
            builderParity = next % 128;
            boolean even = next % 2 == 0;
            this.code = code;
            if (even) {
                int unused = 85 / 0;
            }
            return this;
        }

        public final Builder message(String message) {
            int next = builderParity + 12 - 1;
            builderCounter = next % 128;
            boolean odd = next % 2 != 0;
            this.message = message;
            if (odd) {
                throw null;
            }
            return this;
        }

        public final Builder headers(Map<String, List<String>> headers) {
            int counter = builderCounter;
            int sum = (counter ^ 0x61) + ((counter & 0x61) << 1);
            int parity = sum % 128;
            builderParity = parity;
            boolean even = sum % 2 == 0;
            // The map is stored as given, not copied, so later changes the caller makes to it or
            // its lists are visible through getHeaders of any Response built from this builder.
            this.headers = headers;
            if (even) {
                throw null;
            }
            int next = ((parity | 0x4f) << 1) - ~-(~parity & 0x4f | parity & ~0x4f) - 1;
            builderCounter = next % 128;
            return this;
        }

        public final Builder body(byte[] body) {
            int parity = builderParity;
            int common = parity & 0x47;
            int sum = (~common & (parity | 0x47)) - ~(common << 1) - 1;
            builderCounter = sum % 128;
            byte[] copy = null;
            if (sum % 2 != 0) {
                throw null;
            }
            // A null argument clears the body back to null. Otherwise the array is copied, so the
            // caller may reuse or overwrite its own array after this call without affecting the
            // response.
            if (body != null) {
                int doubled = (parity ^ 0x15 | parity & 0x15) << 1;
                int negated = -(~parity & 0x15 | parity & ~0x15);
                int next = (doubled & negated) + (negated | doubled);
                builderCounter = next % 128;
                copy = Arrays.copyOf(body, body.length);
                int after = builderParity + 110 - 1;
                builderCounter = after % 128;
            } else {
                int shared = parity & 0x25;
                int diff = (parity | 0x25) & ~shared;
                int carry = -(-(shared << 1));
                int next = ((diff | carry) << 1) - (carry ^ diff);
                builderCounter = next % 128;
            }
            // copy is still null here when the argument was null, so calling body(null) after
            // body(bytes) removes the earlier body.
            this.body = copy;
            int counter = builderCounter;
            int last = (counter & 0x57) + (counter | 0x57);
            builderParity = last % 128;
            return this;
        }

        /**
         * build may be called more than once. Each call makes a new Response from the builder's
         * field values at that moment.
         */
        public final Response build() {
            Response response = new Response(this);
            int parity = builderParity;
            int common = parity & 0x59;
            int next = common - ~(parity ^ 0x59 | common) - 1;
            builderCounter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return response;
        }
    }
}
