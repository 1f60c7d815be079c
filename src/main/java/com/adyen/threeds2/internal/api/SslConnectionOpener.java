/*
 * Opens URL connections and puts one shared TLS socket factory on every HTTPS connection.
 * openConnection creates the connection from a URL string and installs the static SSLSocketFactory
 * when the result is an HttpsURLConnection. Any other connection goes to the subclass's wrap. The
 * factory is built once in the static initializer. If TlsSocketFactory construction throws
 * NoSuchAlgorithmException or KeyManagementException, class initialization fails with a
 * RuntimeException that carries a decoded message and the original cause.
 */
package com.adyen.threeds2.internal.api;

import android.text.TextUtils;

import atd.decoding.DecodeState;

import com.adyen.threeds2.ChallengeResult;
import com.adyen.threeds2.InitializeResultKt;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

abstract class SslConnectionOpener {
    private static int decodeCounter;
    private static int decodeParity = 1;
    private static long stringKey;
    private static int connectionParity = 1;
    /**
     * One instance is shared by every connection opened through any subclass, since it is static
     * and set only in the initializer.
     */
    private static final SSLSocketFactory sslSocketFactory;
    private static int connectionCounter;

    static {
        // Must run before anything calls decodeString, because decodeString reads stringKey and
        // would otherwise use 0.
        initStringKey();
        try {
            sslSocketFactory = new TlsSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            int length = -TextUtils.indexOf("", '0', 0);
            Object[] objArr = new Object[1];
            decodeString("",
                    length, objArr);
            String intern = ((String) objArr[0]).intern();
            throw new RuntimeException(intern, e);
        }
        int next = connectionParity + 87;
        connectionCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decodeString(String encoded, int length, Object[] out) {
        Object source = encoded;
        if (encoded != null) {
            int next = decodeParity + 55;
            decodeCounter = next % 128;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        DecodeState state = new DecodeState();
        // The prepared buffer starts with four chars that are not part of the output. Each later
        // char is combined with buffer[position % 4] and then unmasked, and the loop starts at
        // position 4 so that prefix is skipped.
        char[] buffer = DecodeState.prepareBuffer(stringKey ^ 0x1e22cd2f140bc253L, chars, length);
        state.position = 4;
        while (true) {
            int position = state.position;
            if (position >= buffer.length) {
                break;
            }
            // offset counts from zero at the first char after the four-char prefix, so position 4
            // gives offset 0.
            int offset = state.offset = position - 4;
            buffer[position] = ChallengeResult.Cancelled.unmaskChar(buffer[position] ^ buffer[position % 4], offset, stringKey);
            InitializeResultKt.advance(state, state);
        }
        String result = new String(buffer, 4, buffer.length - 4);
        int next = decodeParity + 35;
        decodeCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        out[0] = result;
    }

    static void initStringKey() {
        stringKey = 3081807488857172020L;
    }

    /**
     * new URL throws MalformedURLException (an IOException) for a malformed string. A URL whose
     * connection is not an HttpURLConnection makes the cast throw ClassCastException.
     */
    final HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
            int next = connectionParity + 111;
            connectionCounter = next % 128;
            return httpsURLConnection;
        }
        HttpURLConnection wrapped = wrap(httpURLConnection);
        int next = connectionCounter + 81;
        connectionParity = next % 128;
        return wrapped;
    }

    /**
     * Decides what is returned for a non-HTTPS connection. PassThroughConnectionOpener returns the
     * connection unchanged.
     */
    abstract HttpURLConnection wrap(HttpURLConnection httpURLConnection);
}
