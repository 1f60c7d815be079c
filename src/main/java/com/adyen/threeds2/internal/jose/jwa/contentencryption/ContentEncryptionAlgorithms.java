/*
 * Holds the one content encryption algorithm defined here, A128CBC_HS256, created once in the
 * static initializer, and resolves algorithm names to it. forName returns that shared instance
 * when the name matches. Otherwise it throws IllegalArgumentException with a message decoded by
 * decodeName, which depends on decodeKey being set in initStatics.
 */
package com.adyen.threeds2.internal.jose.jwa.contentencryption;

import android.view.ViewConfiguration;

import atd.support.TableCipherState;

import com.adyen.threeds2.ChallengeResult;
import com.adyen.threeds2.InitializeResultKt;
import com.adyen.threeds2.internal.exception.NoConstructorException;

/**
 * Registry for all Content Encryption Algorithms.
 */
public final class ContentEncryptionAlgorithms {

    // State of the string decoder; the flow counters' parity picks branches that fail on purpose.
    private static int decodeCounter;
    private static int decodeToggle = 1;
    private static long decodeKey;
    private static int flowCounter;
    public static final ContentEncryptionAlgorithm A128CBC_HS256;
    private static int flowToggle;

    static {
        flowToggle = 1;
        // initStatics runs before the instance is built, so decodeKey is ready for any later
        // decodeName call.
        initStatics();
        A128CBC_HS256 = new AesCbcHmacSha256();
        final int check = flowCounter + 45;
        flowToggle = check % 128;
        if (check % 2 == 0) {
            final int failure = 20 / 0;
        }
    }

    private ContentEncryptionAlgorithms() {
        // Always throws, so the registry is used only through its static members, even when
        // reached by reflection.
        throw new NoConstructorException();
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive, and a null or unknown name
     * falls through to the exception.
     */
    public static ContentEncryptionAlgorithm forName(String name) {
        final int counter = flowToggle + 31;
        flowCounter = counter % 128;
        final ContentEncryptionAlgorithm algorithm = A128CBC_HS256;
        if (algorithm.getName().equals(name)) {
            final int current = flowCounter;
            flowToggle = (current + 17) % 128;
            final int check = current + 1;
            flowToggle = check % 128;
            if (check % 2 == 0) {
                throw null;
            }
            return algorithm;
        }
        final Object[] message = new Object[1];
        decodeName("", (ViewConfiguration.getJumpTapTimeout() >> 16) + 1, message);
        throw new IllegalArgumentException(((String) message[0]).intern());
    }

    static void initStatics() {
        decodeKey = -4984074761374289744L;
    }

    // Decodes an obfuscated string into out[0]
    private static void decodeName(String encoded, int mode, Object[] out) {
        char[] nameChars = null;
        if (encoded != null) {
            final int counter = decodeToggle + 55;
            decodeCounter = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            nameChars = encoded.toCharArray();
        }
        final TableCipherState state = new TableCipherState();
        // transform yields a char array whose first four entries act as a repeating key; each
        // later char is XORed with entry index % 4 and decoded using its offset from position 4.
        final char[] tableData = TableCipherState.transform(decodeKey ^ 0x1e22cd2f140bc253L, nameChars, mode);
        state.index = 4;
        decodeToggle = (decodeCounter + 17) % 128;
        while (state.index < tableData.length) {
            final int index = state.index;
            state.offset = index - 4;
            tableData[index] = ChallengeResult.Cancelled.decodeChar(tableData[index] ^ tableData[index % 4],
                    state.offset, decodeKey);
            InitializeResultKt.advance(state, state);
        }
        // The four key chars are dropped, so the string has tableData.length - 4 chars.
        out[0] = new String(tableData, 4, tableData.length - 4);
    }

}
