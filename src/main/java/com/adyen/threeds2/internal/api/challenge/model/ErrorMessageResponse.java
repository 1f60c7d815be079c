/*
 * Parses an error message from a JSON object on top of the shared MessageResponse parsing, and
 * exposes its code, component, description, detail and optional message type. Optional UUID reads
 * requested by the base class go through a static dispatch method to getOptUuid. clear drops every
 * parsed field after the base clear, and requiresEncryption reports false. As in the challenge
 * response, the accessors step the static integers sequence and counter and branch on their parity
 * before returning a field.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;

import qy.v_2;

/**
 * 3DS2 Error message
 */
public class ErrorMessageResponse extends MessageResponse {

  // State for the opaque-predicate checks spread through the methods below.
  private static int sequence;

  private static int counter = 1;

  private String errorCode;

  private String errorComponent;

  private String errorDescription;

  private String errorDetail;

  private String errorMessageType;

  /**
   * The first four error fields are read with the required getString lookup, so construction
   * completes only when each one has been returned; the conditional error message type may be absent.
   */
  ErrorMessageResponse(v_2 jsonObject) throws ThreeDS2ChallengeException {
    super(jsonObject);
    errorCode = JsonObjectExtensionsKt.getString(jsonObject, MessageField.ERROR_CODE).getOrThrow();
    errorComponent = JsonObjectExtensionsKt.getString(jsonObject, MessageField.ERROR_COMPONENT).getOrThrow();
    errorDescription = JsonObjectExtensionsKt.getString(jsonObject, MessageField.ERROR_DESCRIPTION).getOrThrow();
    errorDetail = JsonObjectExtensionsKt.getString(jsonObject, MessageField.ERROR_DETAIL).getOrThrow();
    // Any exception from this lookup is caught, not only a missing field, and it leaves the type
    // null.
    try {
      errorMessageType = JsonObjectExtensionsKt.getString(jsonObject, MessageField.ERROR_MESSAGE_TYPE).getOrThrow();
    } catch (Exception e) {
      errorMessageType = null;
    }
  }

  @Override
  final String isCompatVectorFromResourcesEnabled(v_2 jsonObject, MessageField messageField) throws ThreeDS2ChallengeException {
    // Packs the receiver, object and field into an array for the dispatch method, which returns
    // the optional UUID read by readOptUuid.
    return (String) dispatchDisplayHint(new Object[]{this, jsonObject, messageField}, -530532293, 530532293,
        System.identityHashCode(this));
  }

  // Dispatch entry point; the numeric arguments are not used.
  public static Object dispatchDisplayHint(Object[] args, int key, int negatedKey, int hash) {
    return readOptUuid(args);
  }

  /**
   * counter becomes (sequence + 25) % 128; from the initial sequence of 0 it is 25, odd, so even
   * stays false and the optional UUID is returned.
   */
  private static Object readOptUuid(Object[] args) {
    ErrorMessageResponse self = (ErrorMessageResponse) args[0];
    v_2 jsonObject = (v_2) args[1];
    MessageField messageField = (MessageField) args[2];
    boolean even;
    int i = sequence;
    int i2 = i + 25;
    counter = i2 % 128;
    if (i2 % 2 == 0) {
      even = true;
    } else {
      even = false;
    }
    String optUuid = JsonObjectExtensionsKt.getOptUuid(jsonObject, messageField).getOrThrow();
    if (even) {
      throw null;
    }
    return optUuid;
  }

  @Override
  public void clear() {
    boolean odd;
    // i is counter + 21; from 1 it is 22, even, so odd is false; the flag is computed before
    // super.clear, and the fields are reset before it is tested.
    int i = counter + 22 - 1;
    sequence = i % 128;
    if (i % 2 != 0) {
      odd = true;
    } else {
      odd = false;
    }
    super.clear();
    this.errorCode = null;
    this.errorComponent = null;
    this.errorDescription = null;
    this.errorDetail = null;
    this.errorMessageType = null;
    if (odd) {
      int i2 = 41 / 0;
    }
  }

  public String getErrorCode() {
    // i2 reduces to sequence + 0x33; from 0 it is 51, odd, which passes the first check, and
    // adding 69 gives 120, even, so the code is returned.
    int i = sequence;
    int i1 = i & 0x33;
    int i2 = i1 + (i ^ 0x33 | i1);
    int i3 = i2 % 128;
    counter = i3;
    if (i2 % 2 == 0) {
      throw null;
    }
    String str = this.errorCode;
    i3 += 69;
    sequence = i3 % 128;
    if (i3 % 2 != 0) {
      throw null;
    }
    return str;
  }

  public String getErrorComponent() {
    // Has no branch: counter becomes sequence + 13 and then sequence becomes counter + 11, both
    // mod 128, before the field is returned.
    int i = sequence;
    int i2 = ((((i | 14) << 1) - (i ^ 14)) + 0) - 1;
    int i3 = i2 % 128;
    counter = i3;
    int i5 = i2 % 2;
    String str = this.errorComponent;
    int i4 = (i3 ^ 0xb) + ((i3 & 0xb) << 1);
    sequence = i4 % 128;
    int i6 = i4 % 2;
    return str;
  }

  public String getErrorDescription() {
    // i1 is counter + 125, because (i | -1) << 1 is -2 and -~i is i + 1; from 1 it is 126, even,
    // giving 'b' and the first return.
    int i = counter + 126;
    int i1 = ((i | 0xffffffff) << 1) - ~i;
    sequence = i1 % 128;
    if ((i1 % 2 != 0 ? 'C' : 'b') != 'C') {
      return this.errorDescription;
    }
    String str = this.errorDescription;
    int i2 = 62 / 0;
    return str;
  }

  public String getErrorDetail() {
    // i is counter + 67; from 1 it is 68, even, so the selector is 83 and the else branch reads
    // the field; sequence then becomes counter + 0x69.
    int c = counter;
    int i = (c ^ 0x44) + ((c & 0x44) << 1) + 0 - 1;
    sequence = i % 128;
    String str;
    if ((i % 2 != 0 ? 22 : 83) != 83) {
      str = this.errorDetail;
      int i2 = 90 / 0;
    } else {
      str = this.errorDetail;
    }
    int i3 = (c & 0x69) + (c | 0x69);
    sequence = i3 % 128;
    int i4 = i3 % 2;
    return str;
  }

  public String getErrorMessageType() {
    // counter becomes sequence + 7; the return is then gated by comparing two values built only
    // from this object's identity hash and constants, so the branch taken depends on the instance
    // and not on the counters.
    int i = sequence;
    int i1 = (i & 7) + (i | 7);
    counter = i1 % 128;
    int i2 = i1 % 2;
    String str = this.errorMessageType;
    // Opaque check derived from the instance identity hash.
    int hash = System.identityHashCode(this);
    int i3 = 0xdf941ef3 & hash;
    int i4 = ~i3 & (0xdf941ef3 | hash);
    int i5 = i4 & i3 | i4 ^ i3;
    int i6 = i5 & ~0;
    int i7 = (~i5 | i6) & (i6 & 0 | ~i6 & ~0);
    int i8 = -(-((i7 & 0x6f4910b8 | (~i7 & 0x6f4910b8 | i7 & 0x90b6ef47)) * -465));
    int i9 = 0x5be9ff7d ^ i8;
    int i10 = (i8 & 0x5be9ff7d) << 1;
    int i11 = (i9 & i10) + (i10 | i9);
    int i12 = 0x6f4910b8 & ~hash | hash & 0x90b6ef47;
    int i13 = 0x6f4910b8 & hash;
    int i14 = i12 & i13 | i12 ^ i13;
    int i15 = i14 & 0;
    int i16 = ~i14 & ~0;
    int i17 = i16 & i15 | i15 ^ i16;
    int i18 = 0xdf941ef3 ^ i17;
    int i19 = i17 & 0xdf941ef3;
    int i20 = (i19 & i18 | i18 ^ i19) * 930;
    int i21 = i11 & i20;
    int i22 = ((i20 | i11) & ~i21) + (i21 << 1);
    int i23 = hash ^ 0xdf941ef3 | i3;
    int i24 = i23 & 0x90b6ef47 | ~i23 & 0x6f4910b8;
    int i25 = i23 & 0x6f4910b8;
    int i26 = (i25 & i24 | i24 ^ i25) * 465;
    int i27 = (i22 ^ i26) + ((i26 & i22) << 1);
    int hash2 = System.identityHashCode(this);
    int i28 = 0x546acc44 ^ hash2;
    int i29 = 0x546acc44 & hash2;
    int i30 = i28 & i29 | i28 ^ i29;
    int i31 = ~i30 & ~0 | i30 & 0;
    int i32 = -(-((i31 & 0x14004404 | i31 ^ 0x14004404) * -502));
    int i33 = (0x2d25007e ^ i32) - ~((i32 & 0x2d25007e) << 1) - 1;
    int i34 = hash2 & 0;
    int i35 = ~(hash2 & ~0) & (hash2 | 0xffffffff) & ~0;
    int i36 = i34 & i35 | i34 ^ i35;
    int i37 = i36 & 0x546acc44 | 0x546acc44 ^ i36;
    int i38 = i37 & 0x42ea8bd3 | i37 ^ 0x42ea8bd3;
    int i39 = -(-(((~i38 & ~0 | i38 & 0) & ~0 | i38 & 0) * -502));
    int i40 = i33 & i39;
    int i41 = (i39 | i33) & ~i40;
    int i42 = i40 << 1;
    int i43 = (i41 & i42) + (i41 | i42);
    int i44 = 0xbd15742c ^ hash2;
    int i45 = hash2 & 0xbd15742c;
    int i46 = i45 & i44 | i44 ^ i45;
    int i47 = i46 & 0;
    int i48 = (~i46 & ~0 | i46 & 0) & ~0;
    int i49 = i48 & i47 | i47 ^ i48;
    int i50 = ~i49 & 0x546acc44 | 0xab9533bb & i49;
    int i51 = i49 & 0x546acc44;
    int i52 = (i51 & i50 | i50 ^ i51) * 502;
    int i53 = ~i52 & i43 | ~i43 & i52;
    int i54 = -(-((i52 & i43) << 1));
    if (i27 <= (i53 & i54) + (i54 | i53)) {
      throw null;
    }
    return str;
  }

  @Override
  public boolean requiresEncryption() {
    // Returns false in every case; counter is set twice, first to sequence + 7 and then to
    // sequence + 0x53, both mod 128.
    int i = sequence;
    int i1 = ((i | 8) << 1) - (i ^ 8);
    int i2 = ((i1 | 0xffffffff) << 1) - ~i1;
    counter = i2 % 128;
    int i3 = i2 % 2;
    int i4 = i & 0x53;
    int i5 = i4 - ~-(-(i ^ 0x53 | i4)) - 1;
    counter = i5 % 128;
    if (i5 % 2 == 0) {
      int i6 = 88 / 0;
    }
    return false;
  }
}
