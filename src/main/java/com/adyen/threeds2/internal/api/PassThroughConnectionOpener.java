/*
 * Handles the plain-HTTP case for SslConnectionOpener. openConnection passes any connection that
 * is not HTTPS to wrap. wrap sends it through the static unwrap overloads, which give back the
 * same HttpURLConnection object with no TLS settings applied.
 */
package com.adyen.threeds2.internal.api;

import java.net.HttpURLConnection;

final class PassThroughConnectionOpener extends SslConnectionOpener {
    private static int passParity = 1;
    private static int passCounter;

    private static Object unwrap(Object[] objArr) {
        PassThroughConnectionOpener opener = (PassThroughConnectionOpener) objArr[0];
        HttpURLConnection httpURLConnection = (HttpURLConnection) objArr[1];
        int counter = passCounter;
        int next = (counter ^ 0x51) - ~((counter & 0x51) << 1) - 1;
        passParity = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return httpURLConnection;
    }

    /**
     * The three int arguments are ignored. This overload only forwards the array to the
     * one-argument unwrap, which returns element 1 as the connection.
     */
    public static Object unwrap(Object[] objArr, int tag, int negatedTag, int identityHash) {
        return unwrap(objArr);
    }

    @Override
    final HttpURLConnection wrap(HttpURLConnection httpURLConnection) {
        return (HttpURLConnection) unwrap(new Object[]{this, httpURLConnection}, -820448147, 820448147,
                System.identityHashCode(this));
    }
}
