/*
 * Implements authenticated content encryption for JWA algorithms. Subclasses supply the cipher
 * transformation, the key and MAC algorithm names, the IV size and the tag size, and the final
 * methods combine them. encrypt runs the cipher first and then an HMAC over its output. decrypt
 * recomputes that HMAC and deciphers only when it matches the given tag. Both paths take their two
 * keys from a ContentEncryptionKey, and two static decoders recover a charset name, class names
 * and an error message at runtime from the static keys set in the class initializer.
 */
package com.adyen.threeds2.internal.jose.jwa.contentencryption;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import atd.support.ByteCipherState;
import atd.support.CharCipherState;

import com.adyen.threeds2.internal.SdkIdentifier;
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult;
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Supported32BitAbis;
import com.adyen.threeds2.internal.error.SdkRuntimeError;
import com.adyen.threeds2.internal.jose.jwa.JsonWebAlgorithm;
import com.adyen.threeds2.internal.jose.jwk.JsonWebKeyPair;
import com.adyen.threeds2.internal.security.checker.MaliciousApps;
import com.adyen.threeds2.internal.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Base class for all Content Encryption Algorithms (JWA) that require a content encryption key (CEK).
 */
public abstract class ContentEncryptionAlgorithm extends JsonWebAlgorithm {

    // State and keys of the string decoders; the flow counters' parity picks branches
    // that fail on purpose.
    private static int decodeCounter;
    private static int decodeToggle = 1;
    /**
     * charKey, longKey and intKey are set in initStatics and are mixed into every char that
     * decodeCharString produces.
     */
    private static char charKey;
    private static int flowCounter;
    private static long longKey;
    private static short[] shortTable;
    private static int intKey;
    private static int flowToggle = 1;
    private static int indexKey;
    private static int seedKey;
    private static byte[] byteTable;
    private static int lengthKey;

    static {
        // initStatics runs first so the char decoder's keys are in place; the keys below are read
        // only by decodeByteString.
        initStatics();
        indexKey = -703756119;
        seedKey = 1498845583;
        byteTable = new byte[]{};
        lengthKey = 1876789414;
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ContentEncryptionAlgorithm() {}

    static void initStatics() {
        intKey = 660874813;
        charKey = '\u263d';
        longKey = 1614952152212692094L;
    }

    /**
     * Converts a byte count to bits as an 8-byte block; for 20 bytes, 20 << 3 = 160, which gives
     * seven zero bytes followed by 0xA0.
     */
    private static byte[] lengthBytes(int countBytes) {
        flowToggle = (flowCounter + 75) % 128;
        // Length in bits as a 64-bit big-endian value
        final byte[] countBits = ByteBuffer.allocate(8).putLong(countBytes << 3).array();
        flowToggle = (flowCounter + 95) % 128;
        return countBits;
    }

    /**
     * Builds the HMAC input in a fixed order: the Base64 encoding of the associated data, then the
     * IV, the ciphertext and the bit length of that encoding. Changing the order or the encoding
     * changes every tag, so decrypt would reject anything made by encrypt.
     */
    private static byte[] macInput(byte[] cipherText, byte[] associatedData, byte[] iv) {
        final ByteArrayOutputStream macInput = new ByteArrayOutputStream();
        try {
            final float scrollFriction = ViewConfiguration.getScrollFriction();
            final Object[] charsetName = new Object[1];
            // Decodes a charset name into charsetName[0], which is passed to Base64.get before the
            // associated data is encoded.
            decodeByteString(
                    (byte) TextUtils.indexOf("", ""),
                    -11 - KeyEvent.normalizeMetaState(0),
                    (short) (TextUtils.getOffsetAfter("", 0) - 15),
                    (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1177550876,
                    -915085538 + KeyEvent.keyCodeFromString(""),
                    charsetName);
            final byte[] encodedAad = Base64.get(Charset.forName(((String) charsetName[0]).intern()))
                    .encode(associatedData);
            macInput.write(encodedAad);
            macInput.write(iv);
            macInput.write(cipherText);
            // The length block counts the encoded associated data rather than the raw bytes, so it
            // describes exactly what was written first.
            macInput.write(lengthBytes(encodedAad.length));
        } catch (IOException e) {
            // An IOException from the stream is rethrown as the SDK's crypto runtime error, so
            // callers see a single failure type.
            throw SdkRuntimeError.CRYPTO_FAILURE.toSdkRuntimeException(e);
        }
        final int counter = flowCounter;
        flowToggle = (counter + 13) % 128;
        final int check = counter + 119;
        flowToggle = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        return macInput.toByteArray();
    }

    /**
     * Algorithm name given to the whole key and to its AES half in ContentEncryptionKey.
     */
    public abstract String getKeyAlgorithm();

    /**
     * The bit size of the Content Encryption Key (CEK).
     */
    public abstract int getKeyBitSize();

    /**
     * Used both for Mac.getInstance and as the algorithm name of the key's MAC half.
     */
    public abstract String getMacAlgorithm();

    /**
     * The byte size of the resulting Message Authentication Code (MAC) value.
     */
    public abstract int getMacByteSize();

    /**
     * Passed to Cipher.getInstance; the IV length from getIvByteSize has to suit this
     * transformation, or cipher.init fails.
     */
    public abstract String getCipherTransformation();

    /**
     * Length of every IV that createInitializationVector returns.
     */
    public abstract int getIvByteSize();

    /**
     * Creates a random initialization vector.
     *
     * @return The IV.
     */
    public final byte[] createInitializationVector() {
        flowToggle = (flowCounter + 123) % 128;
        // The IV length comes from the subclass, so each algorithm sets its own size through
        // getIvByteSize.
        final byte[] iv = new byte[getIvByteSize()];
        flowCounter = (flowToggle + 37) % 128;
        flowToggle = (flowCounter + 57) % 128;
        final Random random;

        try {
            // The generator's class name is decoded at runtime
            final Object[] className = new Object[1];
            decodeCharString("", Color.blue(0), "", (char) (7820 - Color.red(0)), "", className);
            // The generator is built reflectively from the decoded class name through its
            // no-argument constructor and then cast to Random; a missing class or a type that is
            // not a Random fails here.
            random = (Random) Class.forName((String) className[0]).getDeclaredConstructor().newInstance();
        } catch (Throwable throwable) {
            // Reflective failures such as InvocationTargetException carry the real error as their
            // cause, so the cause is rethrown when present, and the throwable itself otherwise.
            final Throwable cause = throwable.getCause();
            if (cause != null) throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }

        // Every byte of the new array is overwritten, so each call returns a freshly filled IV.
        random.nextBytes(iv);

        return iv;
    }

    /**
     * Signs with the key's MAC half over the bytes from macInput, then cuts the result down to the
     * tag size.
     */
    private byte[] computeMac(
            ContentEncryptionKey contentEncryptionKey,
            byte[] iv,
            byte[] cipherText,
            byte[] associatedData
    ) throws GeneralSecurityException {
        final int counter = flowCounter + 87;
        flowToggle = counter % 128;
        final boolean failing = counter % 2 == 0;
        final byte[] macInput = macInput(cipherText, associatedData, iv);
        final Mac mac = Mac.getInstance(getMacAlgorithm());
        mac.init(contentEncryptionKey.getHmacKey());
        mac.update(macInput);
        // Truncates to getMacByteSize bytes; a 32-byte HMAC output with a 16-byte tag size keeps
        // only its first 16 bytes.
        final byte[] macValue = Arrays.copyOf(mac.doFinal(), getMacByteSize());
        if (failing) {
            throw null;
        }
        return macValue;
    }

    /**
     * Runs the subclass transformation over the whole input in one doFinal call, using the key's
     * AES half and the given IV. operationMode selects encryption or decryption, so encrypt and
     * decrypt share this path.
     */
    private byte[] cipherCrypt(
            ContentEncryptionKey contentEncryptionKey,
            int operationMode,
            byte[] iv,
            byte[] cipherInput
    ) throws GeneralSecurityException {
        final SecretKey aesSecret = contentEncryptionKey.getAesKey();
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);
        final Cipher cipher = Cipher.getInstance(getCipherTransformation());
        flowToggle = (flowCounter + 35) % 128;
        final SecureRandom random;

        try {
            // The generator's class name is decoded at runtime
            final Object[] className = new Object[1];
            decodeCharString("", ViewConfiguration.getEdgeSlop() >> 16, "",
                    (char) (7820 - (ViewConfiguration.getWindowTouchSlop() >> 8)), "", className);
            // Created the same way as in createInitializationVector, but cast to SecureRandom and
            // handed to cipher.init as its source of randomness.
            random = (SecureRandom) Class.forName((String) className[0]).getDeclaredConstructor().newInstance();
        } catch (Throwable throwable) {
            final Throwable cause = throwable.getCause();
            if (cause != null) throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }

        // init has to come before doFinal; an IV of the wrong length or a key of the wrong size
        // makes it throw a GeneralSecurityException.
        cipher.init(operationMode, aesSecret, ivSpec, random);
        final byte[] output = cipher.doFinal(cipherInput);
        final int check = flowToggle + 101;
        flowCounter = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        return output;
    }

    /**
     * Encrypts.
     */
    public final ContentEncryptionResult encrypt(
            ContentEncryptionKey key,
            byte[] iv,
            byte[] plainText,
            byte[] associatedData
    ) throws GeneralSecurityException {
        // Encrypt-then-MAC: the tag covers the ciphertext rather than the plaintext, so decrypt
        // can check it before deciphering anything.
        final byte[] encryptedBytes = cipherCrypt(key, Cipher.ENCRYPT_MODE, iv, plainText);
        final byte[] computedMac = computeMac(key, iv, encryptedBytes, associatedData);
        // The result carries the caller's IV next to the ciphertext and tag, so decrypt has to be
        // given that same IV.
        final ContentEncryptionResult result = new ContentEncryptionResult(iv, encryptedBytes, computedMac);
        final int check = flowToggle + 121;
        flowCounter = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Decrypts.
     *
     * @throws GeneralSecurityException If algorithm fails, or the computed hash does not match
     *                                  the hash that it is verified with.
     */
    public final byte[] decrypt(
            ContentEncryptionKey key,
            byte[] iv,
            byte[] cipherText,
            byte[] associatedData,
            byte[] authenticationTag
    ) throws GeneralSecurityException {
        final int counter = flowToggle + 113;
        flowCounter = counter % 128;
        // The tag is recomputed from the received ciphertext before any deciphering, so a changed
        // or truncated message is rejected before it reaches the cipher.
        final byte[] computedTag = computeMac(key, iv, cipherText, associatedData);
        // MessageDigest.isEqual compares the whole arrays, so tags of different lengths never
        // match.
        if (MessageDigest.isEqual(authenticationTag, computedTag)) {
            final byte[] plainText = cipherCrypt(key, Cipher.DECRYPT_MODE, iv, cipherText);
            final int check = flowCounter + 109;
            flowToggle = check % 128;
            if (check % 2 == 0) {
                final int failure = 49 / 0;
            }
            return plainText;
        } else {
            final long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            final Object[] message = new Object[1];
            // On a mismatch the error message is decoded at runtime and thrown as a
            // GeneralSecurityException, the checked type that callers of decrypt already handle.
            decodeByteString(
                    (byte) View.combineMeasuredStates(0, 0),
                    Gravity.getAbsoluteGravity(0, 0) - 11,
                    (short) (ImageFormat.getBitsPerPixel(0) + 6),
                    (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1177550843,
                    View.resolveSize(0, 0) - 915085538,
                    message);
            throw new GeneralSecurityException(((String) message[0]).intern());
        }
    }

    // Decodes an obfuscated string into out[0]
    private static void decodeCharString(String keyText, int offset, String encoded, char seed, String stateText,
            Object[] out) {
        final char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        final char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        final char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        final CharCipherState state = new CharCipherState();
        final char[] key = new char[keyChars.length];
        final char[] block = new char[stateChars.length];
        System.arraycopy(keyChars, 0, key, 0, keyChars.length);
        System.arraycopy(stateChars, 0, block, 0, stateChars.length);
        // The seed is folded into the first key char and the offset into the third state char
        // before the loop, so both shape the values mixed in afterwards.
        key[0] ^= seed;
        block[2] += (char) offset;
        final char[] decoded = new char[encodedChars.length];
        state.index = 0;
        // Each pass advances the state, writes the newly mixed value back into the key and state
        // arrays, and XORs it with the encoded char and the three static keys; the output has as
        // many chars as the encoded text.
        while (state.index < decoded.length) {
            final int source = ByteCipherState.sourceIndex(state);
            final int target = Supported32BitAbis.Companion.targetIndex(state);
            DeviceParameterResult.Success.StringsListValue.mix(state, key[state.index % 4] * 32718, block[source]);
            block[target] = JsonWebKeyPair.combine(key[target] * 32718, block[source]);
            final char mixed = key[target] = state.value;
            final int index = state.index;
            decoded[index] = (char) (int) (mixed ^ encodedChars[index]
                    ^ (longKey ^ 0x750c986c2764263dL) ^ (int) (intKey ^ 0x750c986c2764263dL)
                    ^ (char) (int) (charKey ^ 0x750c986c2764263dL));
            state.index = index + 1;
        }
        out[0] = new String(decoded);
    }

    // Decodes an obfuscated string from the byte or short table into out[0]
    private static void decodeByteString(byte mask, int encodedLength, short shift, int tableOffset, int seed,
            Object[] out) {
        final ByteCipherState state = new ByteCipherState();
        final StringBuilder builder = new StringBuilder();
        // A decoded length of -1 means the real length is stored in a table at tableOffset; any
        // other value is used directly as the char count.
        int length = MaliciousApps.decodeInt(encodedLength, lengthKey);
        final boolean fromTable = length == -1;
        if (fromTable) {
            decodeCounter = (decodeToggle + 83) % 128;
            byte[] table = byteTable;
            if (table != null) {
                final byte[] decodedTable = new byte[table.length];
                for (int index = 0; index < table.length; index++) {
                    decodedTable[index] = DeviceParameterResult.Success.DoubleValue.decodeByte(table[index]);
                }
                decodeToggle = (decodeCounter + 111) % 128;
                table = decodedTable;
            }
            if (table != null) {
                final int counter = decodeToggle + 31;
                decodeCounter = counter % 128;
                final byte first = (byte) (int) (byteTable[MaliciousApps.decodeInt(tableOffset, indexKey)]
                        ^ 0x6530cdf86fdd88acL);
                final long adjust;
                if (counter % 2 != 0) {
                    adjust = lengthKey / 7291554263625205932L;
                } else {
                    adjust = lengthKey ^ 0x6530cdf86fdd88acL;
                }
                length = (byte) (first + (int) adjust);
            } else {
                length = (short) ((short) (int) (shortTable[(int) (indexKey ^ 0x6530cdf86fdd88acL) + tableOffset]
                        ^ 0x6530cdf86fdd88acL) + (int) (lengthKey ^ 0x6530cdf86fdd88acL));
            }
        }
        // A length of zero or less leaves the builder empty, so out[0] becomes an empty string.
        if (length > 0) {
            // The first char comes from initDecoder; the remaining length - 1 chars are read from
            // the table backwards, starting at state.position.
            state.position = tableOffset + length - 2 + (int) (indexKey ^ 0x6530cdf86fdd88acL) + (fromTable ? 1 : 0);
            ((StringBuilder) SdkIdentifier.Companion.initDecoder(state, seed, seedKey, builder))
                    .append(state.current);
            state.previous = state.current;
            byte[] table = byteTable;
            if (table != null) {
                decodeCounter = (decodeToggle + 15) % 128;
                final byte[] decodedTable = new byte[table.length];
                for (int index = 0; index < table.length; index++) {
                    decodedTable[index] = (byte) (int) (table[index] ^ 0x6530cdf86fdd88acL);
                }
                table = decodedTable;
            }
            final boolean hasTable = table != null;
            state.index = 1;
            while (state.index < length) {
                final char previous;
                final short value;
                if (hasTable) {
                    decodeToggle = (decodeCounter + 53) % 128;
                    final byte encodedByte = (byte) (int) (byteTable[state.position--] ^ 0x6530cdf86fdd88acL);
                    previous = state.previous;
                    value = (byte) (encodedByte + shift);
                } else {
                    final short encodedShort = (short) (int) (shortTable[state.position--] ^ 0x6530cdf86fdd88acL);
                    previous = state.previous;
                    value = (short) (encodedShort + shift);
                }
                // Chars are delta-coded: each one is the previous char plus the shifted entry
                // XORed with mask. For example, a previous 'a' (97) with (value ^ mask) = 2 gives
                // 'c' (99).
                state.current = (char) (previous + (value ^ mask));
                builder.append(state.current);
                state.previous = state.current;
                state.index++;
            }
        }
        out[0] = builder.toString();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and checked exceptions pass through undeclared;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...), which
        // tells the compiler the path ends.
        throw (T) thrown;
    }

}
