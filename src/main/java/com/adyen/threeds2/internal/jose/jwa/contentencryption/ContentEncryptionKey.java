/*
 * Keeps a content encryption key as a single secret and splits its bytes into two typed keys: the
 * first half for the MAC and the second half for the cipher.
 */
package com.adyen.threeds2.internal.jose.jwa.contentencryption;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The full key stays available through SecretKeySpec, under the algorithm's key algorithm name.
 */
public final class ContentEncryptionKey extends SecretKeySpec {

    // Counters whose parity picks branches that fail on purpose
    private static int stateIndex = 1;
    private static int keyCounter;

    private final SecretKey aesSecret;

    private final SecretKey macSecret;

    public ContentEncryptionKey(SecretKey secretKey, ContentEncryptionAlgorithm contentEncryption) {
        // Delegates using the raw bytes that getEncoded returns from the given key.
        this(secretKey.getEncoded(), contentEncryption);
    }

    public ContentEncryptionKey(byte[] encoded, ContentEncryptionAlgorithm contentEncryption) {
        super(encoded, contentEncryption.getKeyAlgorithm());
        // mid rounds down, so a 32-byte key gives bytes 0–15 to the MAC and 16–31 to AES, while a
        // 33-byte key would give the extra byte to the AES half.
        final int mid = encoded.length / 2;
        aesSecret = new SecretKeySpec(Arrays.copyOfRange(encoded, mid, encoded.length), contentEncryption.getKeyAlgorithm());
        macSecret = new SecretKeySpec(Arrays.copyOfRange(encoded, 0, mid), contentEncryption.getMacAlgorithm());
    }

    /**
     * Returns the second half, which cipherCrypt uses to init the cipher.
     */
    public final SecretKey getAesKey() {
        final int counter = stateIndex + 0x33;
        keyCounter = counter % 128;
        final SecretKey aesKey = aesSecret;
        final int check = keyCounter + 0x35;
        stateIndex = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        return aesKey;
    }

    /**
     * Returns the first half as a Key, ready for Mac.init in computeMac.
     */
    public final Key getHmacKey() {
        final int counter = stateIndex + 0x65;
        keyCounter = counter % 128;
        final SecretKey hmacKey = macSecret;
        final int check = keyCounter + 77;
        stateIndex = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        return hmacKey;
    }

}
