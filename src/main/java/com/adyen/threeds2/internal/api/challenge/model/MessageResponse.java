/*
 * Parses a JSON challenge-flow message into a typed response and can wipe it again afterwards. The
 * static parse method reads the message type and picks a subclass. The shared constructor then
 * reads the type, version, transaction IDs and optional extensions. It throws
 * ThreeDS2ChallengeException when the type is unsupported or there are more than ten extensions.
 * The clear method drops or destroys everything the constructor stored.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import atd.util.IntHolder;

import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.api.challenge.input.CancelledChallengeInput;
import com.adyen.threeds2.internal.api.challenge.input.NoEntryChallengeInput;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.api.challenge.model.type.MessageType;
import com.adyen.threeds2.internal.deviceinfo.parameter.packagemanager.GetInstallerPackageName;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.ResultCode;
import com.adyen.threeds2.internal.result.models.TransactionIdentifiers;

import java.util.List;
import java.util.Locale;

import json.JsonArray;
import json.JsonObject;

/**
 * Base class of the parsed message responses, either a
 * {@link com.adyen.threeds2.internal.api.challenge.model.ChallengeMessageResponse}
 * or a {@link com.adyen.threeds2.internal.api.challenge.model.ErrorMessageResponse}.
 */
public abstract class MessageResponse {

    // Key and encoded character table used by decodeString
    private static long decodeKey = -5099366404576750824L;
    /**
     * The table holds 48 entries. The two decodeString calls in this class read entries 0 to 22
     * (offset 0, length 23) and 23 to 47 (offset 23, length 25), so together they use the whole
     * table.
     */
    private static char[] encodedChars = {'\uaa01', '\u5376', '\u589e', '\u41d9', '\u4f64', '\u74b1', '\u7dcc', '\u7b58',
            '\u60ba', '\u69fd', '\u171b', '\u1c48', '\u05e7', '\u0336', '\u085b', '\u319d', '\u3f68', '\u246c',
            '\u2d91', '\u2ac8', '\ud06d', '\ud9e2', '\uc688', '\ua5cc', '\u5ca7', '\u5757', '\u4e48', '\u40b5',
            '\u7b69', '\u7216', '\u74d1', '\u6f38', '\u662d', '\u18c0', '\u139c', '\u0a3d', '\u0ce6', '\u078b',
            '\u3e41', '\u30f7', '\u2ba6', '\u224b', '\u2548', '\udff0', '\ud62d', '\uc91c', '\uc381', '\ufa36'};

    /**
     * These fields are not final so that clear can null them; after clear the getters return null.
     */
    private MessageType messageType;
    private String messageVersion;
    private final TransactionIdentifiers transactionIdentifiers;
    private List<MessageExtension> messageExtensions;

    /**
     * The ACS transaction ID comes from the abstract getAcsTransactionId, called while this
     * constructor runs. A subclass override therefore executes before that subclass's own field
     * initializers.
     */
    MessageResponse(JsonObject jsonObject) throws ThreeDS2ChallengeException {
        messageType = MessageType.of(JsonObjectExtensionsKt.getString(jsonObject, MessageField.MESSAGE_TYPE).getOrThrow());
        messageVersion = JsonObjectExtensionsKt.getString(jsonObject, MessageField.MESSAGE_VERSION).getOrThrow();

        // Collect the IDs
        transactionIdentifiers = new TransactionIdentifiers(
                JsonObjectExtensionsKt.getUuid(jsonObject, MessageField.SDK_TRANSACTION_ID).getOrThrow(),
                JsonObjectExtensionsKt.getUuid(jsonObject, MessageField.THREEDS_SERVER_TRANSACTION_ID).getOrThrow(),
                getAcsTransactionId(jsonObject, MessageField.ACS_TRANSACTION_ID),
                null
        );

        // When the extension array is absent, messageExtensions stays null rather than becoming an
        // empty list, so later code must check for null.
        JsonArray jsonArray = JsonObjectExtensionsKt.getOptJsonArray(jsonObject, MessageField.MESSAGE_EXTENSION).getOrThrow();
        messageExtensions = jsonArray == null ? null : MessageExtension.parseAll(jsonArray);

        // The limit is inclusive: ten extensions pass, and an eleventh raises
        // TOO_MANY_MESSAGE_EXTENSIONS with the actual count placed into the decoded format
        // pattern.
        if (messageExtensions != null && messageExtensions.size() > 10) {
            // Locale.ENGLISH keeps the formatted count independent of the device's locale
            // settings.
            String errorMessage = String.format(Locale.ENGLISH, decodeString((char) 4048, 25, 23).intern(),
                    messageExtensions.size());
            throw new ThreeDS2ChallengeException(
                    errorMessage,
                    ErrorType.DATA_ELEMENT_INVALID_FORMAT,
                    ResultCode.TOO_MANY_MESSAGE_EXTENSIONS
            );
        }
    }

    /**
     * Reads the ACS transaction ID; inheriting classes define how it is obtained.
     *
     * @param jsonObject {@link JsonObject}.
     * @param fieldName  {@link MessageField}.
     * @return the acsTransactionId {@link String}.
     * @throws ThreeDS2ChallengeException if something goes wrong.
     */
    abstract String getAcsTransactionId(JsonObject jsonObject, MessageField fieldName)
            throws ThreeDS2ChallengeException;

    /**
     * Parse the message response according to its message type.
     *
     * @param jsonMessage {@link JsonObject}.
     * @return the parsed {@link MessageResponse}.
     * @throws ThreeDS2ChallengeException if something goes wrong.
     */
    public static MessageResponse parse(JsonObject jsonMessage) throws ThreeDS2ChallengeException {
        // The raw string is kept so that the exception message can append exactly what was
        // received.
        String messageType = JsonObjectExtensionsKt.getString(jsonMessage, MessageField.MESSAGE_TYPE).getOrThrow();
        switch (MessageType.of(messageType)) {
            case CHALLENGE_REQUEST_RESPONSE:
                return new ChallengeMessageResponse(jsonMessage);
            case ERROR:
                return new ErrorMessageResponse(jsonMessage);
            // Any type other than the two handled cases reaches this branch, including other valid
            // MessageType values.
            default:
                throw new ThreeDS2ChallengeException(
                        decodeString((char) 0, 23, 0).intern() + messageType,
                        ErrorType.MESSAGE_RECEIVED_INVALID,
                        ResultCode.INVALID_MESSAGE_TYPE
                );
        }
    }

    /**
     * Decodes {@code length} characters of the encoded table, starting at {@code offset}.
     */
    private static String decodeString(char seed, int length, int offset) {
        // IntHolder acts as a mutable loop counter, because CancelledChallengeInput.increment
        // advances it in place.
        IntHolder index = new IntHolder();
        long[] decoded = new long[length];
        index.value = 0;
        // The first pass turns each table entry into a long, passing the character's position, the
        // shared key and the caller's seed, so the same entry can yield different output at
        // different positions.
        while (index.value < length) {
            int position = index.value;
            decoded[position] = GetInstallerPackageName.Companion.decrypt(
                    NoEntryChallengeInput.charCode(encodedChars[offset + position]), index.value, decodeKey, seed);
            CancelledChallengeInput.increment(index, index);
        }
        // The second pass narrows each long to a char, keeping only its low 16 bits.
        char[] chars = new char[length];
        index.value = 0;
        while (index.value < length) {
            chars[index.value] = (char) (int) decoded[index.value];
            CancelledChallengeInput.increment(index, index);
        }
        return new String(chars);
    }

    /**
     * @return {@code true} if the message requires encryption {@code false} otherwise.
     */
    public abstract boolean requiresEncryption();

    /**
     * @return {@link MessageType}.
     */
    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * @return {@link String} of the protocol version in use.
     */
    public String getMessageVersion() {
        return messageVersion;
    }

    /**
     * transactionIdentifiers is final, so it is destroyed in place instead of being set to null.
     */
    public void clear() {
        messageType = null;
        messageVersion = null;
        transactionIdentifiers.destroy();

        if (messageExtensions != null) {
            for (MessageExtension extension : messageExtensions) {
                // Null entries in the list are skipped, so a null extension never causes a failure
                // here.
                if (extension != null) {
                    extension.release();
                }
            }
            // The list is emptied before the reference is dropped, so anything still holding this
            // list sees it empty.
            messageExtensions.clear();
            messageExtensions = null;
        }
    }

    /**
     * This returns the same object that clear destroys, so callers should not rely on it after
     * clear.
     */
    public TransactionIdentifiers getTransactionIdentifiers() {
        return transactionIdentifiers;
    }

}
