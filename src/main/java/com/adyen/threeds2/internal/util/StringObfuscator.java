package com.adyen.threeds2.internal.util;

import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import atd.codec.DecodeCursor;

import com.adyen.threeds2.internal.api.Request;
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.VibrateOn;
import com.adyen.threeds2.internal.deviceinfo.parameter.wifi.Is6GhzBandSupported;
import com.adyen.threeds2.internal.exception.NoConstructorException;

import java.nio.charset.Charset;
import java.util.Random;

public final class StringObfuscator {
    private static boolean decodeFromBytes;
    private static int keySeed;
    private static boolean decodeFromChars;
    private static char[] alphabet;

    static {
        initialize();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
    }

    /**
     * These are the only values decode reads, and nothing else in this class writes them; with
     * both flags true, decode takes its byte-input branch.
     */
    static void initialize() {
        keySeed = -386062322;
        decodeFromChars = true;
        decodeFromBytes = true;
        alphabet = new char[]{'\u28ce'};
    }

    private StringObfuscator() {
        // This throws even when the constructor is reached through reflection, so the class is
        // usable only through its static methods.
        throw new NoConstructorException();
    }

    public static String deobfuscate(String base64EncodedString) {
        Base64 base64 = Base64.get();
        Charset charset = base64.getCharset();
        String decoded = base64.decodeToString(base64EncodedString);
        Object[] separator = new Object[1];
        decode(null, (ViewConfiguration.getJumpTapTimeout() >> 16) + 127, null, "\u0081", separator);
        String[] split = decoded.split(((String) separator[0]).intern());
        String obfuscatedKey = base64.decodeToString(split[0]);
        String obfuscatedData = base64.decodeToString(split[1]);

        byte[] keyBytes = obfuscatedKey.getBytes(charset);
        byte[] dataBytes = obfuscatedData.getBytes(charset);
        // XOR with the same key restores each byte: data byte 65 with key byte 7 gives 70, and 70
        // with 7 gives 65 again.
        return new String(xorBytes(keyBytes, dataBytes), charset);
    }

    public static String obfuscate(String data) {
        Base64 base64 = Base64.get();
        byte[] dataBytes = data.getBytes(base64.getCharset());
        int length = dataBytes.length;

        // The key is as long as the data, so each data byte gets its own key byte.
        byte[] keyBytes = randomBytes(length);
        byte[] dataBytes2 = xorBytes(dataBytes, keyBytes);
        String key = base64.encodeToString(keyBytes);
        String encodedData = base64.encodeToString(dataBytes2);
        Object[] separator = new Object[1];
        // TextUtils.indexOf returns -1 for the empty string, so the offset passed here is 127.
        decode(null, TextUtils.indexOf("", '0') + 128, null, "\u0081", separator);
        return base64.encodeToString(key + ((String) separator[0]).intern() + encodedData);
    }

    private static byte[] xorBytes(byte[] key, byte[] data) {
        // The output length follows key, and data is reused by index modulo its length: key [5, 9]
        // with data [3] gives [6, 10]. An empty data array with a non-empty key makes i % 0 throw
        // ArithmeticException.
        byte[] result = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            result[i] = (byte) (key[i] ^ data[i % data.length]);
        }
        return result;
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];

        // The generator is seeded from the clock, so two calls in the same millisecond produce the
        // same key.
        new Random(System.currentTimeMillis()).nextBytes(bytes);
        for (int i = 0; i < size; i++) {
            // Math.abs works on the byte promoted to int, so every value lands in 0..126: -5 gives
            // 5, 127 gives 0, and -128 gives 128 and then 1.
            bytes[i] = (byte) (Math.abs(bytes[i]) % 127);
        }
        return bytes;
    }

    // Decodes an embedded string constant from one of the given inputs and stores it in out[0].
    private static void decode(int[] codes, int offset, String chars, String bytes, Object[] out) {
        try {
            byte[] byteInput = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charInput = chars != null ? chars.toCharArray() : null;
            DecodeCursor cursor = new DecodeCursor();
            char[] alphabet = StringObfuscator.alphabet;
            if (alphabet != null) {
                int length = alphabet.length;
                // The transform writes to a copy, so the static alphabet stays unchanged across
                // calls.
                char[] transformed = new char[length];
                for (int i = 0; i < length; i++) {
                    transformed[i] = Is6GhzBandSupported.Companion.y(alphabet[i]);
                }
                alphabet = transformed;
            }
            int shift = Request.v(keySeed);
            if (decodeFromBytes) {
                cursor.length = byteInput.length;
                char[] result = new char[cursor.length];
                cursor.position = 0;
                while (cursor.position < cursor.length) {
                    int position = cursor.position;
                    int last = cursor.length - 1;
                    // The input is read from its last byte backwards, so the output comes out in
                    // reverse order.
                    result[position] = (char) (alphabet[byteInput[last - position] + offset] - shift);
                    VibrateOn.Companion.u(cursor, cursor);
                }
                out[0] = new String(result);
                return;
            }
            if (!decodeFromChars) {
                cursor.length = codes.length;
                char[] result = new char[cursor.length];
                cursor.position = 0;
                while (cursor.position < cursor.length) {
                    int position = cursor.position;
                    int last = cursor.length - 1;
                    // This branch subtracts the offset, where the byte branch adds it.
                    result[position] = (char) (alphabet[codes[last - position] - offset] - shift);
                    position++;
                    cursor.position = position;
                }
                out[0] = new String(result);
                return;
            }
            cursor.length = charInput.length;
            char[] result = new char[cursor.length];
            cursor.position = 0;
            while (cursor.position < cursor.length) {
                int position = cursor.position;
                int last = cursor.length - 1;
                result[position] = (char) (alphabet[charInput[last - position] - offset] - shift);
                VibrateOn.Companion.u(cursor, cursor);
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            // Any failure is passed on unchanged, including the checked
            // UnsupportedEncodingException that getBytes can throw.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so checked exceptions leave without being declared;
        // the return type lets callers write throw rethrow(...), so the compiler sees that path
        // end.
        throw (T) thrown;
    }
}
