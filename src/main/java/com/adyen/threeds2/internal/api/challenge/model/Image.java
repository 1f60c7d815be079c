/*
 * Holds an issuer image as up to three density strings (medium, high, extra high) and moves it
 * between challenge JSON, Android parcels and callers. parse looks up an optional nested object
 * under a message field and returns null when it is absent. Otherwise it builds the image through
 * the private JSON constructor, and any failure there becomes an invalid-format error that names
 * the field. writeToParcel and the parcel constructor handle the three strings in the same fixed
 * order. Most members also advance the static counters stateA and stateB, which all instances
 * share.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import codec.state.DecodeCursor;

import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionRequestedChecker;
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.secure.EnabledInputMethods;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.ResultCode;

import java.util.Objects;

import json.JsonRecord;

public final class Image implements Parcelable {
    // Control-flow counters used by the decoder
    private static int sequenceOffset;
    private static int sequenceStep = 1;
    // Control-flow counters used by the instance members
    private static int stateA;
    private static int stateB = 1;
    // Decoder keys
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    /**
     * After this the getters return null, and equals matches the image with any other image that
     * has no variants set.
     */
    public void clear() {
        stateB = (stateA + 119) % 128;
        stateA = (stateB + 31) % 128;

        medium = null;
        high = null;
        extraHigh = null;
    }

    /**
     * The JSON constructor ensures at least one variant is non-null, but clear, or a parcel
     * holding only empty strings, can leave all three null.
     */
    private String medium;
    private String high;
    private String extraHigh;

    /**
     * Restores an image from a parcel
     */
    protected Image(Parcel in) {
        // Reads in the order writeToParcel writes, and an empty string comes back as null, so
        // empty values do not survive a round trip.
        medium = readOptionalString(in);
        high = readOptionalString(in);
        extraHigh = readOptionalString(in);
    }

    /**
     * Factory method to provide parsing functionality
     *
     * @param data      source JSON object
     * @param fieldName field name in the parent JSON object
     * @return the parsed image, or null if the field is absent
     */
    public static Image parse(JsonRecord data, MessageField fieldName) throws ThreeDS2ChallengeException {
        int step = stateB + 17;
        stateA = step % 128;
        boolean faultBranch = step % 2 != 0;
        // Per the method contract, a null object here means the field is absent, which gives a
        // null image rather than an error.
        JsonRecord jsonObject = (JsonRecord) JsonObjectExtensionsKt.getOptJsonObject(data, fieldName).getOrThrow();
        if (faultBranch) {
            int fault = 51 / 0;
        }
        if (jsonObject == null) {
            int next = stateB + 63;
            stateA = next % 128;
            return null;
        }

        // Only the private constructor's exception is rewrapped: its no-density error is replaced
        // by an invalid-format error whose message is a decoded prefix followed by the field
        // identifier.
        try {
            return new Image(jsonObject);
        } catch (ThreeDS2ChallengeException e) {
            ErrorType errorType = ErrorType.DATA_ELEMENT_INVALID_FORMAT;
            StringBuilder append = new StringBuilder();
            long uptime = SystemClock.elapsedRealtime();
            // elapsedRealtime counts from boot and is never negative, so the prefix length is 24
            // at zero uptime and 25 otherwise.
            int length = Long.signum(uptime) + 24;
            Object[] objArr = new Object[1];
            decode("", length, objArr);
            String intern = ((String) objArr[0]).intern();
            throw new ThreeDS2ChallengeException(append.append(intern).append(fieldName.getIdentifier()).toString(), errorType, ResultCode.MESSAGE_FIELD_INVALID_FORMAT, fieldName);
        }
    }

    /**
     * Reads the image densities from a JSON object
     */
    private Image(JsonRecord jsonObject) throws ThreeDS2ChallengeException {
        // Each density is read independently as an optional string, so any subset of the three may
        // be present.
        medium = (String) JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.ISSUER_IMAGE_MEDIUM).getOrThrow();
        high = (String) JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.ISSUER_IMAGE_HIGH).getOrThrow();
        extraHigh = (String) JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.ISSUER_IMAGE_EXTRA_HIGH).getOrThrow();
        // An object is rejected only when all three densities are missing; for example, a medium
        // string alone gives an image whose high and extra high are null.
        if (medium == null && high == null && extraHigh == null) {
            ErrorType errorType = ErrorType.DATA_ELEMENT_INVALID_FORMAT;
            int length = TextUtils.lastIndexOf("", '0', 0, 0) + 25;
            Object[] objArr = new Object[1];
            decode("", length, objArr);
            String intern = ((String) objArr[0]).intern();
            throw new ThreeDS2ChallengeException(intern, errorType, ResultCode.MESSAGE_ISSUER_IMAGE_NO_DENSITY_PRESENT);
        }
    }

    @Override
    public int describeContents() {
        stateA = (stateB + 125) % 128;
        int step = stateA + 117;
        stateB = step % 128;
        if (step % 2 == 0) {
            int fault = 9 / 0;
        }
        // No file descriptors are carried, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        stateB = (stateA + 61) % 128;

        // A string is written even when it is null, so the reader can rely on exactly three
        // entries in this order.
        writeOptionalString(dest, medium);
        writeOptionalString(dest, high);
        writeOptionalString(dest, extraHigh);

        int step = stateA + 29;
        stateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Android rebuilds an image through createFromParcel and the protected parcel constructor, and
     * sizes typed arrays with newArray. The creator keeps its own counters, stateC and stateD.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        private static int stateC;
        private static int stateD = 1;

        @Override
        public Image createFromParcel(Parcel input) {
            int step = stateC + 119;
            stateD = step % 128;
            boolean faultBranch = step % 2 == 0;
            Image image = new Image(input);
            stateC = (stateD + 31) % 128;
            if (faultBranch) {
                throw null;
            }
            stateC = (stateD + 41) % 128;
            return image;
        }

        @Override
        public Image[] newArray(int size) {
            stateD = (stateC + 119) % 128;
            int next = stateD + 71;
            stateC = next % 128;
            Image[] images = new Image[size];
            if (next % 2 != 0) {
                throw null;
            }
            int check = stateC + 9;
            stateD = check % 128;
            if (check % 2 == 0) {
                throw null;
            }
            int tail = stateD + 35;
            stateC = tail % 128;
            if (tail % 2 != 0) {
                int fault = 6 / 0;
            }
            return images;
        }
    };

    static {
        // Sets the decoder keys once when the class loads, before parse or the JSON constructor
        // can call decode.
        initKeys();
        stateB = (stateA + 3) % 128;
    }

    private static String readOptionalString(Parcel in) {
        stateB = (stateA + 91) % 128;
        String value = in.readString();
        // Null and empty strings both map to null, which matches how absent densities are stored.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        int step = stateB + 21;
        stateA = step % 128;
        if (step % 2 != 0) {
            int fault = 83 / 0;
        }
        return value;
    }

    private static void writeOptionalString(Parcel out, String optStr) {
        if (optStr != null) {
            int step = stateA + 53;
            stateB = step % 128;
            out.writeString(optStr);
            if (step % 2 == 0) {
                throw null;
            }
            return;
        }
        // Null still takes its own entry, so the read side stays aligned.
        out.writeString(null);
        int step = stateA + 27;
        stateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    // Decodes an obfuscated string of the given length into out[0]
    private static void decode(String encoded, int length, Object[] out) {
        char[] source;
        if (encoded != null) {
            int step = sequenceOffset + 9;
            sequenceStep = step % 128;
            source = encoded.toCharArray();
            if (step % 2 == 0) {
                int fault = 20 / 0;
            }
        } else {
            source = null;
        }
        DecodeCursor cursor = new DecodeCursor();
        // The buffer matches the source size, and only its first length chars become the output.
        char[] result = new char[source.length];
        cursor.index = 0;
        char[] block = new char[2];
        // Works on pairs of chars, the one at the cursor and the next, so the source is expected
        // to have an even length.
        while (cursor.index < source.length) {
            int index = cursor.index;
            block[0] = source[index];
            block[1] = source[index + 1];
            // sum starts at 58224 and falls by 40503 after each of sixteen rounds, for example to
            // 17721 after the first round and to -589824 after the last.
            int sum = 58224;
            for (int round = 0; round < 16; round++) {
                int step = sequenceStep + 73;
                sequenceOffset = step % 128;
                char left = block[1];
                char right = block[0];
                // Each round first updates the second char from the first, then the first from the
                // new second, pairing keyA with keyB and keyD with keyC.
                char mixed = PermissionRequestedChecker.mix(left,
                        right + sum ^ (right << 4) + (char) (int) (keyA ^ 0x7ccf099184049c05L), right >>> 5,
                        keyB);
                block[1] = mixed;
                block[0] = PermissionRequestedChecker.mix(block[0],
                        mixed + sum ^ (mixed << 4) + (char) (int) (keyD ^ 0x7ccf099184049c05L), mixed >>> 5, keyC);
                sum -= 40503;
            }
            int position = cursor.index;
            result[position] = block[0];
            result[position + 1] = block[1];
            // Decoded chars go back at the positions they were read from before the cursor moves
            // on.
            EnabledInputMethods.Companion.advance(cursor, cursor);
        }
        // new String throws if length exceeds the buffer size.
        out[0] = new String(result, 0, length);
    }

    /**
     * These key chars are fixed; inside decode, keyA and keyD are also XORed with a 64-bit
     * constant and cut to a char.
     */
    static void initKeys() {
        keyA = (char) 42964;
        keyB = (char) 42872;
        keyC = (char) 29271;
        keyD = (char) 3286;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Uses exact class comparison; since the class is final, this acts like an instanceof
        // check.
        if (other == null || Image.class != other.getClass()) {
            return false;
        }
        Image o = (Image) other;
        // Compares medium, then high, then extra high, stops at the first difference, and treats
        // two nulls as equal.
        if (!Objects.equals(this.medium, o.medium)) {
            stateB = (stateA + 113) % 128;
            return false;
        }
        if (!Objects.equals(this.high, o.high)) {
            stateB = (stateA + 17) % 128;
            return false;
        }
        return Objects.equals(this.extraHigh, o.extraHigh);
    }

    @Override
    public int hashCode() {
        int hashCode;
        if (this.medium != null) {
            int step = stateB + 65;
            stateA = step % 128;
            if (step % 2 != 0) {
                this.medium.hashCode();
                throw null;
            }
            hashCode = this.medium.hashCode();
        } else {
            stateA = (stateB + 117) % 128;
            hashCode = 0;
        }
        // Combines the three hashes with multiplier 31, counting null as 0. For example, an image
        // with only medium set hashes to medium.hashCode() * 961.
        int result = hashCode * 31;
        result = (result + (this.high != null ? this.high.hashCode() : 0)) * 31;
        return result + (this.extraHigh != null ? this.extraHigh.hashCode() : 0);
    }

    /**
     * Each getter returns its stored string as is, and any of them may be null.
     */
    public String getMedium() {
        int step = stateB + 27;
        stateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return this.medium;
    }

    public String getHigh() {
        stateA = (stateB + 83) % 128;
        String value = this.high;
        stateB = (stateA + 7) % 128;
        return value;
    }

    public String getExtraHigh() {
        stateB = (stateA + 121) % 128;
        String value = this.extraHigh;
        stateA = (stateB + 65) % 128;
        return value;
    }
}
