package com.adyen.threeds2.internal.util;

import atd.state.LoopState;

import com.adyen.threeds2.internal.Charsets;
import com.adyen.threeds2.internal.api.Response;
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.TextAutoCaps;
import com.adyen.threeds2.internal.event.CompletionEventImpl;
import com.adyen.threeds2.internal.parameters.AuthenticationRequestParametersImpl;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class Base64 {
    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    private static final Charset sCharset;
    private static int sCounter;
    private static int sSeed;
    public static final int URL_SAFE = 8;
    private static char[] sAlphabet;
    private static int sPatternCounter;
    private static int sPatternSeed = 1;
    private final Charset charset;
    private final int flags;

    static {
        sSeed = 1;
        initAlphabet();
        sCharset = Charsets.UTF_8;
        int i = sCounter + 51;
        sSeed = i % 128;
        int i1 = i % 2;
    }

    private Base64(Charset charset, int flags) {
        this.charset = charset;
        this.flags = flags;
    }

    // Builds a string from a slice of the embedded alphabet, mixed, rotated, reversed and shifted as params describe.
    private static void buildUrlPattern(String input, boolean enabled, int[] params, Object[] res) {
        try {
            byte[] bytes = null;
            if (input != null) {
                int i = sPatternSeed + 97;
                sPatternCounter = i % 128;
                int i1 = i % 2;
                bytes = input.getBytes("");
            }
            LoopState state = new LoopState();
            int offset = params[0];
            int length = params[1];
            int delta = params[2];
            int rotation = params[3];
            char[] alphabet = sAlphabet;
            if (alphabet != null) {
                int alphabetLength = alphabet.length;
                char[] decoded = new char[alphabetLength];
                int i4 = sPatternSeed + 37;
                sPatternCounter = i4 % 128;
                int i5 = i4 % 2;
                for (int i6 = 0; i6 < alphabetLength; i6++) {
                    decoded[i6] = Response.Builder.decodeChar(alphabet[i6]);
                }
                alphabet = decoded;
            }
            char[] chars = new char[length];
            System.arraycopy(alphabet, offset, chars, 0, length);
            if (bytes != null) {
                int i4 = sPatternSeed + 57;
                sPatternCounter = i4 % 128;
                char[] mixed;
                char previous;
                if (i4 % 2 != 0) {
                    mixed = new char[length];
                    state.index = 1;
                    previous = '\u0001';
                } else {
                    mixed = new char[length];
                    state.index = 0;
                    previous = '\0';
                }
                while (true) {
                    int index = state.index;
                    if (index >= length) {
                        chars = mixed;
                        break;
                    }
                    int i5 = sPatternCounter;
                    int i6 = i5 + 57;
                    sPatternSeed = i6 % 128;
                    int i7 = i6 % 2;
                    if (bytes[index] == 1) {
                        i5 += 3;
                        sPatternSeed = i5 % 128;
                        if (i5 % 2 == 0) {
                            mixed[index] = TextAutoCaps.Companion.mergeChar(chars[index], previous);
                            int i8 = 59 / 0;
                        } else {
                            mixed[index] = TextAutoCaps.Companion.mergeChar(chars[index], previous);
                        }
                    } else {
                        mixed[index] = AuthenticationRequestParametersImpl.shiftChar(chars[index], previous);
                    }
                    previous = mixed[state.index];
                    CompletionEventImpl.advance(state, state);
                }
            }
            if (rotation > 0) {
                int i4 = sPatternSeed + 77;
                sPatternCounter = i4 % 128;
                if (i4 % 2 != 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 1, copy, 0, length);
                    System.arraycopy(copy, 1, chars, length >>> rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                } else {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
            }
            if (enabled) {
                char[] reversed = new char[length];
                state.index = 0;
                while (true) {
                    int index = state.index;
                    if (index >= length) {
                        break;
                    }
                    reversed[index] = chars[length - index - 1];
                    index++;
                    state.index = index;
                }
                chars = reversed;
            }
            if (delta > 0) {
                int i4 = sPatternSeed + 99;
                sPatternCounter = i4 % 128;
                int i5 = i4 % 2;
                state.index = 0;
                while (true) {
                    int index = state.index;
                    if (index >= length) {
                        break;
                    }
                    int i6 = sPatternSeed + 79;
                    sPatternCounter = i6 % 128;
                    if (i6 % 2 != 0) {
                        chars[index] /= params[2];
                        index %= 1;
                    } else {
                        chars[index] -= params[2];
                        index++;
                    }
                    state.index = index;
                }
            }
            res[0] = new String(chars);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Base64 get() {
        int i = sSeed + 37;
        sCounter = i % 128;
        if (i % 2 != 0) {
            get(sCharset, new int[]{11});
            throw null;
        }
        return get(sCharset, new int[]{11});
    }

    static void initAlphabet() {
        sAlphabet = new char[]{};
    }

    public static Base64 get(int... flags) {
        Base64 base64;
        int i = sCounter + 109;
        sSeed = i % 128;
        if (i % 2 == 0) {
            base64 = get(sCharset, flags);
            int i2 = 27 / 0;
        } else {
            base64 = get(sCharset, flags);
        }
        int i3 = sSeed + 51;
        sCounter = i3 % 128;
        if (i3 % 2 == 0) {
            return base64;
        }
        int i4 = 94 / 0;
        return base64;
    }

    public static Base64 get(Charset charset) {
        int i = sSeed + 75;
        sCounter = i % 128;
        int i1 = i % 2;
        Base64 base64 = get(charset, new int[]{11});
        int i2 = sCounter + 109;
        sSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return base64;
    }

    public static Base64 get(Charset charset, int... flags) {
        int intFlags = 0;
        if (flags != null) {
            int i = sCounter + 113;
            sSeed = i % 128;
            int length = flags.length;
            for (int i3 = 0; i3 < length; i3++) {
                int i4 = sSeed + 113;
                sCounter = i4 % 128;
                int i5 = i4 % 2;
                intFlags |= flags[i3];
            }
        }
        return new Base64(charset, intFlags);
    }

    // Tries URL-safe decoding first and falls back to the default alphabet.
    private static byte[] decodeBytes(byte[] bytes) {
        byte[] result;
        try {
            result = android.util.Base64.decode(bytes, URL_SAFE);
            int i1 = sCounter + 41;
            sSeed = i1 % 128;
            int i2 = i1 % 2;
        } catch (IllegalArgumentException e) {
            result = android.util.Base64.decode(bytes, DEFAULT);
        }
        int i3 = sSeed + 49;
        sCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return result;
    }

    public final byte[] decode(String input) {
        int i = sSeed + 45;
        sCounter = i % 128;
        int i1 = i % 2;
        byte[] bytes = decodeBytes(toBytes(input));
        int i2 = sSeed + 103;
        sCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return bytes;
    }

    public final String decodeToString(String input) {
        int i = sSeed + 65;
        sCounter = i % 128;
        int i1 = i % 2;
        String result = toStringFrom(decode(input));
        int i2 = sSeed + 109;
        sCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return result;
    }

    public final JSONObject decodeToJson(String input) throws JSONException {
        JSONObject json = new JSONObject(decodeToString(input));
        int i = sCounter + 115;
        sSeed = i % 128;
        if (i % 2 != 0) {
            return json;
        }
        int i2 = 4 / 0;
        return json;
    }

    public final byte[] encode(byte[] bytes) {
        int i = sCounter + 125;
        sSeed = i % 128;
        if (i % 2 == 0) {
            android.util.Base64.encode(bytes, this.flags);
            throw null;
        }
        return android.util.Base64.encode(bytes, this.flags);
    }

    public final String encodeToString(String input) {
        int i = sCounter + 21;
        sSeed = i % 128;
        if (i % 2 == 0) {
            encodeToString(input.getBytes(this.charset));
            throw null;
        }
        return encodeToString(input.getBytes(this.charset));
    }

    public final String encodeToString(byte[] bytes) {
        int i = sCounter + 67;
        sSeed = i % 128;
        int i1 = i % 2;
        String result = toStr(encode(bytes));
        int i2 = sCounter + 63;
        sSeed = i2 % 128;
        int i3 = i2 % 2;
        return result;
    }

    private String toStr(byte[] bytes) {
        String str = new String(bytes, this.charset);
        int i = sCounter + 103;
        sSeed = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return str;
    }

    private byte[] toBytes(String input) {
        int i = sSeed + 85;
        sCounter = i % 128;
        if (i % 2 != 0) {
            input.getBytes(this.charset);
            throw null;
        }
        return input.getBytes(this.charset);
    }

    private String toStringFrom(byte[] bytes) {
        String str = new String(bytes, this.charset);
        int i = sCounter + 125;
        sSeed = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return str;
    }

    public final Charset getCharset() {
        int i = sSeed + 49;
        int i1 = i % 128;
        sCounter = i1;
        if (i % 2 != 0) {
            throw null;
        }
        Charset charset = this.charset;
        i1 += 25;
        sSeed = i1 % 128;
        if (i1 % 2 != 0) {
            return charset;
        }
        int i2 = 40 / 0;
        return charset;
    }

    public static boolean isURLEncodedString(String str) {
        if (str != null) {
            int i = sCounter + 103;
            sSeed = i % 128;
            if (i % 2 == 0) {
                int[] params = {};
                Object[] objArr = new Object[1];
                buildUrlPattern("", true, params, objArr);
                if (str.matches(((String) objArr[0]).intern())) {
                    return true;
                }
            } else {
                int[] params = {};
                Object[] objArr = new Object[1];
                buildUrlPattern("", false, params, objArr);
                if (str.matches(((String) objArr[0]).intern())) {
                    return true;
                }
            }
            int i1 = sSeed + 23;
            sCounter = i1 % 128;
            int i2 = i1 % 2;
            return false;
        }
        return true;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
