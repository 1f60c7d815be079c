/*
 * Parses a challenge response message from a JSON object on top of the shared MessageResponse
 * parsing, and exposes its counter, completion flag, transaction status and nested Challenge. The
 * completion indicator read in the constructor decides the rest. When it is false, the transaction
 * status is optional and a Challenge is parsed from the same object. Otherwise the status is
 * required and no Challenge is kept. UUID reads requested by the base class go through a static
 * dispatch method, and the accessors and clear also step the static integers sequence and counter
 * and branch on their parity.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.api.challenge.model.type.BooleanType;
import com.adyen.threeds2.internal.api.challenge.model.type.TransactionStatusType;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;

import qy.v_2;

/**
 * 3DS2 ('CRes') Challenge message
 */
public final class ChallengeMessageResponse extends MessageResponse {

  // State for the opaque-predicate checks spread through the methods below.
  private static int sequence;

  private static int counter = 1;

  private int acsCounterAtoS;

  private BooleanType challengeCompletionIndicator;

  private TransactionStatusType transStatus;

  private Challenge challenge;

  /**
   * Each getOrThrow propagates its lookup's failure, so a missing counter or completion indicator
   * stops construction; the indicator must be read before the status and challenge because both
   * lookups depend on it.
   */
  ChallengeMessageResponse(v_2 jsonObject) throws ThreeDS2ChallengeException {
    super(jsonObject);
    acsCounterAtoS = JsonObjectExtensionsKt.getInt(jsonObject, MessageField.ACS_COUNTER_A_TO_S).getOrThrow();
    challengeCompletionIndicator = BooleanType.of(JsonObjectExtensionsKt.getString(jsonObject, MessageField.CHALLENGE_COMPLETION_INDICATOR).getOrThrow(), MessageField.CHALLENGE_COMPLETION_INDICATOR);
    // Example: with an indicator of false the status goes through getOptString and may be absent,
    // while with true getString requires it; either result is passed to TransactionStatusType.of.
    transStatus = TransactionStatusType.of((challengeCompletionIndicator.isFalse() ? JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.TRANSACTION_STATUS) : JsonObjectExtensionsKt.getString(jsonObject, MessageField.TRANSACTION_STATUS)).getOrThrow());
    challenge = challengeCompletionIndicator.isFalse() ? Challenge.parse(jsonObject) : null;
  }

  @Override
  final String isCompatVectorFromResourcesEnabled(v_2 jsonObject, MessageField messageField) throws ThreeDS2ChallengeException {
    // Packs the receiver, object and field into an array for the dispatch method, which returns
    // the UUID string read by readUuid.
    return (String) CipherOutputStream(new Object[]{this, jsonObject, messageField}, -827349100, 827349100,
        System.identityHashCode(this));
  }

  // Dispatch entry point; the numeric arguments are not used.
  public static Object CipherOutputStream(Object[] args, int key, int negatedKey, int hash) {
    return readUuid(args);
  }

  /**
   * Reads a required UUID for the given field; the bit arithmetic reduces to counter + 0x11 and
   * counter + 0x19, so with counter at its initial 1, sequence becomes 18 and i6 is 26, even, and
   * the value is returned.
   */
  private static Object readUuid(Object[] args) {
    ChallengeMessageResponse self = (ChallengeMessageResponse) args[0];
    v_2 jsonObject = (v_2) args[1];
    MessageField messageField = (MessageField) args[2];
    int c = counter;
    int i1 = c & 0x11;
    int i2 = -(-(c ^ 0x11 | i1));
    int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
    sequence = i3 % 128;
    int i4 = i3 % 2;
    String value = JsonObjectExtensionsKt.getUuid(jsonObject, messageField).getOrThrow();
    int c1 = counter;
    int i5 = c1 ^ 0x19;
    int i6 = ((c1 & 0x19 | i5) << 1) - i5;
    sequence = i6 % 128;
    if (i6 % 2 != 0) {
      throw null;
    }
    return value;
  }

  @Override
  public final void clear() {
    // sequence becomes counter + 0x3b; from 1 that is 60.
    int c = counter;
    int i = c & 0x3b;
    int i1 = ((c | 0x3b) & ~i) - ~(i << 1) - 1;
    sequence = i1 % 128;
    int i2 = i1 % 2;
    super.clear();
    this.acsCounterAtoS = 0;
    this.challengeCompletionIndicator = null;
    this.transStatus = null;
    // The nested Challenge is cleared before its reference is dropped, so its own state is reset
    // too.
    if (this.challenge != null) {
      int c1 = counter;
      int i3 = (c1 ^ 0x78) + ((c1 & 0x78) << 1) - 1;
      sequence = i3 % 128;
      int i4 = i3 % 2;
      this.challenge.clear();
      this.challenge = null;
      int c2 = counter;
      int i5 = c2 & 0x67;
      int i6 = (c2 | 0x67) & ~i5;
      int i7 = -(-(i5 << 1));
      int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
      sequence = i8 % 128;
      int i9 = i8 % 2;
    }
    // counter becomes (sequence + 0x19) % 128; with no Challenge and sequence 60 it is 85, odd.
    int s = sequence;
    int i3 = s ^ 0x19;
    int i4 = (s & 0x19 | i3) << 1;
    int i5 = -i3;
    int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
    counter = i6 % 128;
    if (i6 % 2 == 0) {
      int i7 = 14 / 0;
    }
  }

  public final int getAcsCounterAtoS() {
    // i2 equals counter + 121, because ~i + 2i is i - 1; from 1 it is 122, even, so the first
    // return is taken.
    int i = counter + 123 - 1;
    int i2 = ~i + ((i & ~0) << 1);
    sequence = i2 % 128;
    if (i2 % 2 == 0) {
      return this.acsCounterAtoS;
    }
    int value = this.acsCounterAtoS;
    int i4 = 53 / 0;
    return value;
  }

  public final Challenge getChallenge() {
    // sequence becomes counter + 0x6f and i6 becomes sequence + 0x75; from 1 these are 112 and
    // 229, odd, so the Challenge is returned, and it is null when the indicator was true.
    int c = counter;
    int i = c & 0x6f;
    int i1 = -(-(c | 0x6f));
    int i2 = (i & i1) + (i1 | i);
    int i3 = i2 % 128;
    sequence = i3;
    int i4 = i2 % 2;
    Challenge challenge2 = this.challenge;
    int i5 = i3 ^ 0x75;
    int i6 = ((i3 & 0x75 | i5) << 1) - ~-i5 - 1;
    counter = i6 % 128;
    if (i6 % 2 == 0) {
      throw null;
    }
    return challenge2;
  }

  public final String getTransStatus() {
    // i3 reduces to counter + 0x15; from 1 it is 22, even, so the selector is 'Q' and the first
    // return is taken.
    int i = counter;
    int i1 = (i | 0x15) << 1;
    int i2 = -(i ^ 0x15);
    int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
    sequence = i3 % 128;
    if ((i3 % 2 != 0 ? '3' : 'Q') != '3') {
      return this.transStatus.getValue();
    }
    String value = this.transStatus.getValue();
    int i4 = 82 / 0;
    return value;
  }

  public final boolean isChallengeCompleted() {
    // The two sums reduce to counter + 0x19 and counter + 9; from 1 the second is 10, even, so the
    // flag is returned.
    int i = counter;
    int i1 = i & 0x19;
    int i2 = -(-(i ^ 0x19 | i1));
    int i4 = ((i1 | i2) << 1) - (i2 ^ i1);
    sequence = i4 % 128;
    int i5 = i4 % 2;
    boolean isTrue = this.challengeCompletionIndicator.isTrue();
    int i6 = counter;
    int i7 = (i6 ^ 9) + ((i6 & 9) << 1);
    sequence = i7 % 128;
    if (i7 % 2 != 0) {
      throw null;
    }
    return isTrue;
  }

  @Override
  public final boolean requiresEncryption() {
    // Returns true in every case; the arithmetic only moves sequence to counter + 0x75 and counter
    // to sequence + 0x6f, both mod 128.
    int c = counter;
    int i = (c ^ 0x75) + ((c & 0x75) << 1);
    int i1 = i % 128;
    sequence = i1;
    int i2 = i % 2;
    int i3 = i1 & 0x6f;
    int i4 = i1 ^ 0x6f | i3;
    int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
    counter = i5 % 128;
    int i6 = i5 % 2;
    return true;
  }
}
