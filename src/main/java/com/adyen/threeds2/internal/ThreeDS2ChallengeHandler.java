/*
 * Runs one challenge exchange between the device and the card issuer's access control server and
 * reports each outcome to a ChallengeStatusListener. start fills the shared singleton state
 * (client, per-request counter, timeout timer, listener), sets it active, and sends the first
 * challenge request. Replies and failures come back through the Callback methods and are matched
 * against the pending request before the listener is told. Every entry point returns early once
 * inactive, so clear ends the exchange for good and drops the singleton. Most internal steps go
 * through the static invoke dispatcher, and the timer reaches onTimeout through TimeoutTask on the
 * main thread.
 */
package com.adyen.threeds2.internal;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import strings.decoding.DecodeState;

import com.adyen.threeds2.CompletionEvent;
import com.adyen.threeds2.ProtocolErrorEvent;
import com.adyen.threeds2.RuntimeErrorEvent;
import com.adyen.threeds2.internal.api.Callback;
import com.adyen.threeds2.internal.api.challenge.ThreeDS2ChallengeClient;
import com.adyen.threeds2.internal.api.challenge.input.CancelledChallengeInput;
import com.adyen.threeds2.internal.api.challenge.input.ChallengeInput;
import com.adyen.threeds2.internal.api.challenge.model.Challenge;
import com.adyen.threeds2.internal.api.challenge.model.ChallengeMessageRequest;
import com.adyen.threeds2.internal.api.challenge.model.ChallengeMessageResponse;
import com.adyen.threeds2.internal.api.challenge.model.ErrorMessageResponse;
import com.adyen.threeds2.internal.api.challenge.model.MessageRequest;
import com.adyen.threeds2.internal.api.challenge.model.MessageResponse;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorTypeKt;
import com.adyen.threeds2.internal.api.challenge.model.type.MessageType;
import com.adyen.threeds2.internal.api.challenge.model.type.TransactionStatusType;
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult;
import com.adyen.threeds2.internal.error.RuntimeError;
import com.adyen.threeds2.internal.event.CompletionEventImpl;
import com.adyen.threeds2.internal.event.ErrorMessageImpl;
import com.adyen.threeds2.internal.event.ProtocolErrorEventImpl;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.jose.jwe.CryptoContext;
import com.adyen.threeds2.internal.result.AdditionalDetailsUtilsKt;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.ResultCode;
import com.adyen.threeds2.internal.result.models.TransactionIdentifiers;
import com.adyen.threeds2.internal.security.checker.MaliciousApps;
import com.adyen.threeds2.internal.util.DestroyableString;

import functional.ValueConsumer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This singleton class is used as Adapter between the Callback from the [ThreeDS2ChallengeClient] and the
 * ChallengeStatusListener.
 */
public final class ThreeDS2ChallengeHandler implements Callback {
    /**
     * Byte table that decodeString walks to build its strings; filled once by the static
     * initializer.
     */
    private static byte[] encodedBytes;
    /**
     * Singleton slot: getInstance fills it lazily and clear sets it back to null, so the next
     * exchange gets a fresh handler.
     */
    private static ThreeDS2ChallengeHandler instance;
    private static int decodeKey;
    private static int decodeOffset;
    private static int decodeLengthKey;
    private static short[] encodedShorts;

    /**
     * Most recent reply from the server; replaced and cleared on each new reply, and
     * submitChallengeInput does nothing while it is null.
     */
    private MessageResponse lastResponse;
    /**
     * Fires TimeoutTask once after the limit given to start; clear cancels it.
     */
    private Timer timer;
    /**
     * Request most recently handed to the client; every response, failure and timeout is handled
     * against it, and nothing happens for them while it is null.
     */
    private MessageRequest pendingRequest;
    /**
     * Initial challenge request from start; follow-up requests copy its identifiers, app URL and
     * message version, and performSendRequest never clears it when it is superseded.
     */
    private ChallengeMessageRequest challengeRequest;
    private ThreeDS2ChallengeClient client;
    /**
     * Source of the SDK-to-ACS counter stamped on each outgoing request, starting at 0;
     * handleChallengeResponse checks that the reply echoes it.
     */
    private AtomicInteger sdkCounter;
    /**
     * Gate for every entry point; true only between initialize and clear.
     */
    private boolean active;
    private ChallengeStatusListener listener;

    static {
        // The tables must be filled before any decodeString call, so this runs when the class
        // loads.
        initDecodeTables();
    }

    static void initDecodeTables() {
        decodeOffset = 711171203;
        decodeKey = -18088522;
        encodedBytes = new byte[]{84, 103, 66, -69, -71, 89, -28, 31, 76, -77, -95, 95, -109, 82, -73, -65, 93, 76,
                -26, 14, 73, 79, -71, 89, -70, -105, -48, -27, -15, 11, -25, 17, -30, -17, 17, -31, 31, 83, -74, 31, 27,
                84, -73, 16, 83, -76, 23, -29, 18, -20, 23, -29, 47, -113, 111, -105, -40, 61, -97, -98, -103, -110,
                -33, 34, 110, -111, 104, -51, 38, 101, 117, -105, -98, -104, 100, 105, -56, 33, 100, -100, 116, -102,
                -108, 98, -41, 38, 97, 103, -111, 113, -110, -65, 26, 38, 36, -42, -121, 104, 45, -43, 61, -45, -35, 43,
                -98, 111, 40, 46, -40, 56, -37, -42, -102, 107, 39, -40, 33, -124, 111, 44, 60, -34, -41, -47, 45, 32,
                -127, 104, 45, -43, 61, -45, -35, 43, -98, 111, 40, 46, -40, 56, -37, -10, 41, 108, -107, -36, 40, 107,
                -105, 102, -57, 33, -102, 124, -98, -111, -44, 40, 110, 103, -57, 33, -106, -110, 103, -104, 97, -60,
                40, 109, 106, -102, 106, -109, -104, 106, -106, -48, 40, 110, 103, -57, 63, -104, 111, -104, 126, -111,
                -64, 63, -34, 42, -103, 104, -106, -41, 61, -98, 97, -115, -84, -84, -84, -84, -84, -84};
        decodeLengthKey = 1876789422;
    }

    // Decodes an obfuscated string from the encoded table into result[0]
    private static void decodeString(int length, byte mask, int offset, int key, short shift, Object[] result) {
        // The character count comes from length mixed with decodeLengthKey; a result of -1 means
        // the count is read from the table itself instead.
        DecodeState state = new DecodeState();
        StringBuilder builder = new StringBuilder();
        int count = MaliciousApps.combine(length, decodeLengthKey);
        boolean countFromTable = count == -1;
        if (countFromTable) {
            byte[] bytes = encodedBytes;
            if (bytes != null) {
                int size = bytes.length;
                byte[] mapped = new byte[size];
                for (int index = 0; index < size; index++) {
                    mapped[index] = DeviceParameterResult.Success.DoubleValue.mapByte(bytes[index]);
                }
                bytes = mapped;
            }
            if (bytes != null) {
                // Reads the count from the table entry selected by offset mixed with decodeOffset.
                count = (byte) ((byte) (int) (encodedBytes[MaliciousApps.combine(offset, decodeOffset)] ^ 0x6530cdf86fdd88acL)
                        + (int) (decodeLengthKey ^ 0x6530cdf86fdd88acL));
            } else {
                count = (short) ((short) (int) (encodedShorts[(int) (decodeOffset ^ 0x6530cdf86fdd88acL) + offset]
                        ^ 0x6530cdf86fdd88acL) + (int) (decodeLengthKey ^ 0x6530cdf86fdd88acL));
            }
        }
        // A count of zero or less leaves the builder empty, so result[0] becomes an empty string.
        if (count > 0) {
            // Starting read position; the loop below moves backwards from here.
            state.position = offset + count - 2 + (int) (decodeOffset ^ 0x6530cdf86fdd88acL) + (countFromTable ? 1 : 0);
            ((StringBuilder) SdkIdentifier.Companion.seedDecodeState(state, key, decodeKey, builder))
                    .append(state.current);
            state.previous = state.current;
            byte[] bytes = encodedBytes;
            if (bytes != null) {
                int size = bytes.length;
                byte[] xored = new byte[size];
                for (int index = 0; index < size; index++) {
                    xored[index] = (byte) (int) (bytes[index] ^ 0x6530cdf86fdd88acL);
                }
                bytes = xored;
            }
            boolean useBytes = bytes != null;
            state.index = 1;
            // Each further character is the previous character plus the masked, shifted table
            // value, so every character depends on all the ones before it and the table is read
            // strictly in reverse.
            while (state.index < count) {
                if (useBytes) {
                    byte value = (byte) (int) (encodedBytes[state.position--] ^ 0x6530cdf86fdd88acL);
                    state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
                } else {
                    short value = (short) (int) (encodedShorts[state.position--] ^ 0x6530cdf86fdd88acL);
                    state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
                }
                builder.append(state.current);
                state.previous = state.current;
                state.index++;
            }
        }
        // The string is returned through the one-element array; callers cast and intern it.
        result[0] = builder.toString();
    }

    /**
     * Runs on the main thread after TimeoutTask fires. It first sends a timed-out error message
     * for the pending request to the server, then tells the listener timedout; it does not clear
     * the handler itself.
     */
    final void onTimeout() {
        if (isInactive()) {
            return;
        }
        ifNotNull(pendingRequest, given0 -> lambda$made$3(this, (MessageRequest) given0));
        notifyTimedOut();
    }

    /**
     * Synchronized with initialize so a teardown and a setup cannot interleave; a second call
     * finds the handler inactive and does nothing.
     */
    final synchronized void clear() {
        if (isInactive()) {
            return;
        }

        // Ensure everything is cancelled and cleared
        if (client != null) {
            client.clear();
            client = null;
        }
        sdkCounter = null;
        if (timer != null) {
            // Cancelling the timer stops a TimeoutTask that has not fired yet.
            timer.cancel();
            timer = null;
        }
        if (pendingRequest != null) {
            pendingRequest.clear();
            pendingRequest = null;
        }
        if (lastResponse != null) {
            lastResponse.clear();
            lastResponse = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (challengeRequest != null) {
            challengeRequest.clear();
            challengeRequest = null;
        }
        // After this, getListener returns null, so no late reply or failure reaches the old
        // listener, and getInstance will build a new handler.
        active = false;
        instance = null;
    }

    @Override
    public final void onResponse(Object response) {
        // Bridges the untyped Callback signature; anything other than a MessageResponse fails the
        // cast with ClassCastException.
        onResponse((MessageResponse) response);
    }

    /**
     * Builds the next challenge request from the user's input, taking a copy of the transaction
     * identifiers, the app URL (or null), and the message version from the initial request, so
     * every round belongs to the same transaction. The additional data is wrapped in a
     * DestroyableString only when it is non-null.
     */
    private void sendChallengeInput(ChallengeInput challengeInput, String additionalData, MessageResponse lastResponse) {
        MessageRequest challengeMessageRequest = new ChallengeMessageRequest(
                challengeRequest.getTransactionIdentifiers().copy(),
                challengeRequest.getThreeDSRequestorAppURL() != null ? challengeRequest.getThreeDSRequestorAppURL().getValue() : null,
                challengeRequest.getMessageVersion().getValue(),
                challengeInput,
                additionalData != null
                        ? new DestroyableString(additionalData)
                        : null);

        // The two int arguments sum to 2, which invoke routes to performSendRequest.
        invoke(new Object[]{this, challengeMessageRequest}, -449906152, 449906154, System.identityHashCode(this));
    }

    /**
     * initialize must come first: performSendRequest returns early while inactive and needs the
     * client and counter. For example, timeoutMinutes of 5 schedules the timeout 300000 ms later.
     */
    final void start(String serverTransactionId, CryptoContext context, ChallengeMessageRequest challengeMessageRequest, int timeoutMinutes, ChallengeStatusListener listener) {
        initialize(serverTransactionId, context, timeoutMinutes, listener);

        challengeRequest = challengeMessageRequest;
        sendRequest(challengeMessageRequest);
    }

    public final void onResponse(MessageResponse messageResponse) {
        handleResponse(messageResponse);
    }

    private void handleResponse(MessageResponse messageResponse) {
        if (isInactive()) {
            return;
        }

        // A null reply is treated as an empty message and judged against the request that was
        // waiting for it.
        if (messageResponse == null) {
            ifNotNull(pendingRequest, given0 -> lambda$made$7(this, (MessageRequest) given0));
            return;
        }

        // The previous reply is cleared before it is replaced, so only one response is held at a
        // time.
        if (lastResponse != null) {
            lastResponse.clear();
        }
        lastResponse = messageResponse;

        switch (messageResponse.getMessageType()) {
            case CRES:
                onChallengeResponse((ChallengeMessageResponse) messageResponse);
                break;
            case ERROR:
                onErrorResponse((ErrorMessageResponse) messageResponse);
                break;
            // Any type other than a challenge response or error message is reported to the
            // listener as an invalid message type.
            default:
                ifNotNull(pendingRequest, given0 -> lambda$made$9(this, (MessageRequest) given0));
        }
    }

    @Override
    public final void onFailure(Throwable throwable, String description) {
        if (isInactive()) {
            return;
        }

        // Challenge exceptions go through two independent checks, chosen by error type. A
        // connection failure sends nothing to the server and ends as a runtime error. A timeout
        // sends an error message to the server, then ends as a runtime error. Any other type sends
        // an error message unless matchesInvalidFormat holds, then ends as a protocol error.
        if (throwable instanceof ThreeDS2ChallengeException) {
            ThreeDS2ChallengeException exception = (ThreeDS2ChallengeException) throwable;
            ErrorType protocolErrorType = exception.getProtocolErrorType();
            String message = exception.getMessage();
            if (!isConnectionFailure(protocolErrorType) && !matchesInvalidFormat(exception)) {
                ifNotNull(pendingRequest,
                        given0 -> lambda$made$6(this, protocolErrorType, message, (MessageRequest) given0));
            }
            if (!isTimeout(protocolErrorType) && !isConnectionFailure(protocolErrorType)) {
                ifNotNull(pendingRequest,
                        given0 -> lambda$made$4(this, protocolErrorType, message, exception, (MessageRequest) given0));
                // Protocol errors end here, so the runtime-error path below is reached only for
                // timeouts and connection failures.
                return;
            }
            // Unlike the branches above, this reads pendingRequest directly instead of through
            // ifNotNull.
            notifyRuntimeError(ErrorTypeKt.toRuntimeErrorEvent(protocolErrorType, pendingRequest.getTransactionIdentifiers(),
                    message, exception.getResultCode(), challengeRequest.getMessageVersion().getValue()));
            return;
        }

        // Failures that are not challenge exceptions become an unknown runtime error whose text is
        // the description, a string from decodeString, and the throwable's localized message
        // joined in that order.
        StringBuilder builder = new StringBuilder().append(description);
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] decoded = new Object[1];
        decodeString((KeyEvent.getMaxKeyCode() >> 16) - 1, (byte) (11 - TextUtils.getOffsetAfter("", 0)),
                -1170084911 - (ViewConfiguration.getPressedStateDuration() >> 16),
                1858702065 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                (short) (ViewConfiguration.getWindowTouchSlop() >> 8), decoded);
        String errorDescription = builder.append(((String) decoded[0]).intern()).append(throwable.getLocalizedMessage()).toString();
        notifyRuntimeError(RuntimeError.UNKNOWN.toUnknownRuntimeErrorEvent(errorDescription));
    }

    /**
     * Input is accepted only after a reply has arrived; before the first reply, lastResponse is
     * null and the input is dropped.
     */
    @SuppressLint("SyntheticAccessor")
    public final void submitChallengeInput(ChallengeInput challengeInput, String additionalData) {
        if (isInactive()) {
            return;
        }
        ifNotNull(lastResponse, given0 -> lambda$made$5(this, challengeInput, additionalData, (MessageResponse) given0));
    }

    private void onErrorResponse(ErrorMessageResponse errorMessageResponse) {
        // Both response handlers run only while a request is pending; with none, the reply is
        // stored in lastResponse but nothing is reported.
        ifNotNull(pendingRequest, given0 -> lambda$made$0(this, errorMessageResponse, (MessageRequest) given0));
    }

    private void onChallengeResponse(ChallengeMessageResponse challengeMessageResponse) {
        ifNotNull(pendingRequest, given0 -> lambda$made$1(this, challengeMessageResponse, (MessageRequest) given0));
    }

    /**
     * The protocol error event carries the SDK transaction ID of the request that was answered,
     * the error code, description and detail from the server, and Base64 additional details built
     * from a result code derived from that error code.
     */
    private void handleErrorMessage(ErrorMessageResponse errorMessageResponse, MessageRequest lastRequest) {
        notifyProtocolError(new ProtocolErrorEventImpl(lastRequest.getTransactionIdentifiers().getSdkTransactionId(),
                new ErrorMessageImpl(lastRequest.getTransactionIdentifiers().getSdkTransactionId(),
                        errorMessageResponse.getErrorCode(),
                        errorMessageResponse.getErrorDescription(),
                        errorMessageResponse.getErrorDetail()),
                AdditionalDetailsUtilsKt.getBase64EncodedAdditionalDetails(
                        AdditionalDetailsUtilsKt.toResultCode(errorMessageResponse.getErrorCode()), null,
                        errorMessageResponse.getTransactionIdentifiers(), errorMessageResponse.getMessageVersion())));
    }

    /**
     * Checks run in a fixed order: message version, then message counter, then completion. The
     * first mismatch ends the round with a runtime error and the listener hears nothing else.
     */
    private void handleChallengeResponse(ChallengeMessageResponse challengeMessageResponse, MessageRequest lastRequest) {
        if (!lastRequest.getMessageVersion().getValue().equals(challengeMessageResponse.getMessageVersion())) {
            notifyRuntimeError(RuntimeError.MESSAGE_VERSIONS_MISMATCH.toRuntimeErrorEvent());
            return;
        }

        // The reply must echo the counter of the request it answers. For example, the initial
        // request is stamped 0, so its reply must carry 0, and the next request goes out as 1.
        if (lastRequest.getSdkCounterStoA() != challengeMessageResponse.getAcsCounterAtoS()) {
            notifyRuntimeError(RuntimeError.MESSAGE_INDICES_MISMATCH.toRuntimeErrorEvent());
            return;
        }

        // A finished challenge is reported as cancelled when the request it answered carried
        // cancellation input; otherwise it completes with the server's transaction status.
        if (challengeMessageResponse.isChallengeCompleted()) {
            if (isCancellationRequest()) {
                notifyCancelled();
                return;
            }

            notifyCompleted(new CompletionEventImpl(challengeMessageResponse.getTransactionIdentifiers().getSdkTransactionId(), challengeMessageResponse.getTransStatus()));
        } else {
            // An unfinished challenge hands the next challenge screen to the listener.
            notifyReceived(challengeMessageResponse.getChallenge());
        }
    }

    private boolean isCancellationRequest() {
        // Only challenge requests can carry user input, so error message requests never count as
        // cancellation.
        if (pendingRequest instanceof ChallengeMessageRequest) {
            ChallengeMessageRequest challengeMessageRequest = (ChallengeMessageRequest) pendingRequest;
            return challengeMessageRequest.getChallengeInput() instanceof CancelledChallengeInput;
        }

        return false;
    }

    private void handleEmptyResponse(MessageRequest lastRequest) {
        // An empty reply to an error message completes the transaction with status Y. An empty
        // reply to anything else is reported as an invalid message with the EMPTY_MESSAGE result
        // code.
        if (MessageType.ERROR.equals(lastRequest.getMessageType())) {
            notifyCompleted(new CompletionEventImpl(lastRequest.getTransactionIdentifiers().getSdkTransactionId(),
                    TransactionStatusType.Y.getValue()));
        } else {
            TransactionIdentifiers transactionIdentifiers = lastRequest.getTransactionIdentifiers();
            Object[] decoded = new Object[1];
            decodeString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 39,
                    (byte) (54 - (ViewConfiguration.getEdgeSlop() >> 16)),
                    -1170084859 - TextUtils.getTrimmedLength(""),
                    1858702127 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    (short) (ImageFormat.getBitsPerPixel(0) + 1), decoded);
            notifyProtocolError(ErrorTypeKt.toProtocolErrorEvent(ErrorType.MESSAGE_RECEIVED_INVALID,
                    transactionIdentifiers, ((String) decoded[0]).intern(), ResultCode.EMPTY_MESSAGE, MessageField.NONE, challengeRequest.getMessageVersion().getValue()));
        }
    }

    /**
     * Each notify method fetches the listener through getListener, which returns null once
     * inactive, so nothing is delivered after clear.
     */
    private void notifyReceived(Challenge challenge) {
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.received(challenge);
        }
    }

    private void notifyCancelled() {
        if (isInactive()) {
            return;
        }
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.cancelled();
        }
    }

    private void notifyProcessing() {
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.processing();
        }
    }

    private void notifyTimedOut() {
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.timedout();
        }
    }

    private void notifyRuntimeError(RuntimeErrorEvent runtimeErrorEvent) {
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.runtimeError(runtimeErrorEvent);
        }
    }

    private void notifyCompleted(CompletionEvent event) {
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.completed(event);
        }
    }

    private void notifyProtocolError(ProtocolErrorEvent event) {
        ChallengeStatusListener listener = getListener();
        if (listener != null) {
            listener.protocolError(event);
        }
    }

    /**
     * The two int arguments sum to 4, which invoke routes to getActiveListener.
     */
    private ChallengeStatusListener getListener() {
        return (ChallengeStatusListener) invoke(new Object[]{this}, 321331859, -321331855,
                System.identityHashCode(this));
    }

    /**
     * active is set last, after the client, listener, counter and timer exist, so no entry point
     * runs against half-built state.
     */
    private synchronized void initialize(String transactionId, CryptoContext context, int timeoutInMinutes, ChallengeStatusListener listener) {
        client = new ThreeDS2ChallengeClient(transactionId, context, this);
        this.listener = listener;
        // A new counter starts at 0, so the first request of each exchange is stamped 0.
        sdkCounter = new AtomicInteger();

        timer = new Timer();
        TimeoutTask timeoutTask = new TimeoutTask();
        timer.schedule(timeoutTask, TimeUnit.MINUTES.toMillis(timeoutInMinutes));
        active = true;
    }

    /**
     * Builds a TRANSACTION_TIMED_OUT error message from the request that was waiting, with text
     * from decodeString, and sends it the same way as any other request (sum 2).
     */
    private void sendTimeoutError(MessageRequest lastRequest) {
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        float minVolume = AudioTrack.getMinVolume();
        Object[] decoded = new Object[1];
        decodeString(58 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                (byte) (Color.blue(0) + 63),
                -1170084769 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                1858702139 - TextUtils.indexOf("", "", 0),
                (short) Color.argb(0, 0, 0, 0), decoded);
        invoke(new Object[]{this, ErrorTypeKt.toErrorMessageRequest(ErrorType.TRANSACTION_TIMED_OUT, lastRequest,
                ((String) decoded[0]).intern())}, -449906152, 449906154, System.identityHashCode(this));
    }

    private void reportProtocolError(ErrorType responseErrorType, String message, ThreeDS2ChallengeException exception, MessageRequest lastRequest) {
        // The sum 3 routes to performProtocolError, which tells the listener without contacting
        // the server.
        invoke(new Object[]{this, responseErrorType, message, exception, lastRequest}, 1004463591, -1004463588, System.identityHashCode(this));
    }

    private void sendErrorMessage(ErrorType responseErrorType, String message, MessageRequest lastRequest) {
        // The sum 5 selects the branch that turns the error into an error message request and
        // sends it to the server.
        invoke(new Object[]{this, responseErrorType, message, lastRequest}, 1518687691, -1518687686, System.identityHashCode(this));
    }

    private void handleInvalidMessageType(MessageRequest lastRequest) {
        // The sum 0 matches no case, so invoke falls through to performInvalidMessageType.
        invoke(new Object[]{this, lastRequest}, 657800303, -657800303, System.identityHashCode(this));
    }

    private void sendRequest(MessageRequest lastRequest) {
        // The sum 2 routes to performSendRequest.
        invoke(new Object[]{this, lastRequest}, -449906152, 449906154, System.identityHashCode(this));
    }

    /**
     * Timer task for the overall challenge timeout; the timer thread only posts work, and
     * onTimeout then runs on the main looper.
     */
    static final class TimeoutTask extends TimerTask {
        @Override
        public final void run() {
            // The sum is 0, not 1, so this posts to the main thread.
            invoke(new Object[]{this}, -1151585649, 1151585649, System.identityHashCode(this));
        }

        /**
         * The expression reduces to first plus second whatever salt is; only a sum of 1 runs the
         * timeout directly, and any other sum posts to the main thread.
         */
        public static Object invoke(Object[] objArray, int first, int second, int salt) {
            int notFirst = ~first;
            int masked = ~(~salt | notFirst);
            return first * -337 + second * 339 + (~(~second | first) | masked | ~(first | salt)) * -338 + ~(notFirst | second) * 338
                    + (~(first | second | salt) | masked) * 338 != 1 ? postToMainThread(objArray) : performTimeout(objArray);
        }

        private static Object performTimeout(Object[] objArray) {
            // This goes through getInstance, so after clear it builds a new inactive handler whose
            // onTimeout returns at once.
            ThreeDS2ChallengeHandler.getInstance().onTimeout();
            return null;
        }

        private static Object postToMainThread(Object[] objArray) {
            // Hops from the timer thread to the main looper before touching handler state.
            new Handler(Looper.getMainLooper()).post(() -> runTimeout());
            return null;
        }

        private static void runTimeout() {
            // The sum is 1, so this runs performTimeout on the main thread.
            invoke(new Object[0], 1222812274, -1222812273, (int) System.currentTimeMillis());
        }
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private ThreeDS2ChallengeHandler() {}

    private boolean isInactive() {
        return !active;
    }

    /**
     * Synchronized so concurrent first calls cannot create two handlers.
     */
    public static synchronized ThreeDS2ChallengeHandler getInstance() {
        if (instance == null) {
            instance = new ThreeDS2ChallengeHandler();
        }
        return instance;
    }

    /**
     * Runs the consumer only for a non-null value; a missing request, response, counter or client
     * silently skips the step.
     */
    private static <T> void ifNotNull(T object, ValueConsumer consumer) {
        if (object != null) {
            consumer.accept(object);
        }
    }

    private static boolean isConnectionFailure(ErrorType responseErrorType) {
        return ErrorType.SYSTEM_CONNECTION_FAILURE.equals(responseErrorType);
    }

    /**
     * True only for invalid-format errors whose message contains a string from decodeString; a
     * true result stops onFailure from sending an error message to the server.
     */
    private static boolean matchesInvalidFormat(ThreeDS2ChallengeException exception) {
        if (exception.getProtocolErrorType().equals(ErrorType.DATA_ELEMENT_INVALID_FORMAT)) {
            String message = exception.getMessage();
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] decoded = new Object[1];
            decodeString(View.MeasureSpec.getMode(0) + 25,
                    (byte) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 29),
                    -1170084911 - (ViewConfiguration.getEdgeSlop() >> 16),
                    1858702126 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (short) (TextUtils.lastIndexOf("", '0') + 1), decoded);
            return message.contains(((String) decoded[0]).intern());
        }
        return false;
    }

    private static boolean isTimeout(ErrorType responseErrorType) {
        return ErrorType.TRANSACTION_TIMED_OUT.equals(responseErrorType);
    }

    // Dispatches to the implementation selected by the sum of the first two int arguments
    public static Object invoke(Object[] objArray, int first, int second, int salt) {
        // The weighted sum reduces to first plus second, and the salt cancels out. For example,
        // -449906152 + 449906154 gives 2 and runs performSendRequest. The sums used are: 1 stamps
        // the counter, 2 sends a request, 3 reports a protocol error, 4 reads the listener, and 5
        // sends an error message. Any other sum, such as the 0 from handleInvalidMessageType,
        // reports an invalid message type.
        int notFirst = ~first;
        int notSecond = ~second;
        int code = first * 491 + second * -489 + (notFirst | notSecond | ~salt) * -490
                + (~(first | notSecond) | ~(notSecond | salt)) * 490 + notFirst * 490;
        switch (code) {
            case 1: {
                return performAssignSdkCounter(objArray);
            }
            case 2: {
                return performSendRequest(objArray);
            }
            case 3: {
                return performProtocolError(objArray);
            }
            case 4: {
                return getActiveListener(objArray);
            }
            case 5: {
                ThreeDS2ChallengeHandler threeDS2ChallengeHandler = (ThreeDS2ChallengeHandler) objArray[0];
                ErrorType errorType = (ErrorType) objArray[1];
                String message = (String) objArray[2];
                MessageRequest messageRequest = (MessageRequest) objArray[3];
                // Converts the error into an error message request for the pending request and
                // sends it through the sum 2 path.
                invoke(new Object[]{threeDS2ChallengeHandler, ErrorTypeKt.toErrorMessageRequest(errorType, messageRequest, message)},
                        -449906152, 449906154, System.identityHashCode(threeDS2ChallengeHandler));
                return null;
            }
            default:
                return performInvalidMessageType(objArray);
        }
    }

    private static Object performAssignSdkCounter(Object[] objArray) {
        MessageRequest messageRequest = (MessageRequest) objArray[0];
        AtomicInteger atomicInteger = (AtomicInteger) objArray[1];
        // getAndIncrement gives the current value and advances it, so successive requests get 0,
        // 1, 2 and so on.
        messageRequest.setSdkCounterStoA(atomicInteger.getAndIncrement());
        return null;
    }

    private static Object performSendRequest(Object[] objArray) {
        ThreeDS2ChallengeHandler threeDS2ChallengeHandler = (ThreeDS2ChallengeHandler) objArray[0];
        MessageRequest messageRequest = (MessageRequest) objArray[1];
        // A send after clear does nothing, including the counter step and the processing notice.
        if (threeDS2ChallengeHandler.isInactive()) {
            return null;
        }
        // Only challenge requests show the processing state; error messages sent to the server do
        // not.
        if (messageRequest instanceof ChallengeMessageRequest) {
            threeDS2ChallengeHandler.notifyProcessing();
        }
        // The counter is stamped before submission so the request carries the value its reply will
        // be checked against.
        ifNotNull(threeDS2ChallengeHandler.sdkCounter, given0 -> lambda$made$8(messageRequest, (AtomicInteger) given0));
        MessageRequest previousRequest = threeDS2ChallengeHandler.pendingRequest;
        // The superseded request is cleared unless it is the initial challenge request, whose
        // identifiers and version are still needed for follow-up requests and error events.
        if (previousRequest != null && threeDS2ChallengeHandler.challengeRequest != previousRequest) {
            previousRequest.clear();
        }
        // The new request becomes pending before submission, so the response handlers judge the
        // reply against this request and not the old one.
        threeDS2ChallengeHandler.pendingRequest = messageRequest;
        // With no client (after clear) the request is not sent.
        ifNotNull(threeDS2ChallengeHandler.client, given0 -> lambda$made$2(messageRequest, (ThreeDS2ChallengeClient) given0));
        return null;
    }

    private static Object getActiveListener(Object[] objArray) {
        ThreeDS2ChallengeHandler threeDS2ChallengeHandler = (ThreeDS2ChallengeHandler) objArray[0];
        // Returns null while inactive, which turns every notify method into a no-op.
        if (threeDS2ChallengeHandler.active) {
            return threeDS2ChallengeHandler.listener;
        }
        return null;
    }

    /**
     * Reports an unexpected message type as MESSAGE_RECEIVED_INVALID with the INVALID_MESSAGE_TYPE
     * result code, text from decodeString, and the initial request's message version.
     */
    private static Object performInvalidMessageType(Object[] objArray) {
        ThreeDS2ChallengeHandler threeDS2ChallengeHandler = (ThreeDS2ChallengeHandler) objArray[0];
        MessageRequest messageRequest = (MessageRequest) objArray[1];
        TransactionIdentifiers transactionIdentifiers = messageRequest.getTransactionIdentifiers();
        Object[] decoded = new Object[1];
        decodeString(49 - TextUtils.getOffsetAfter("", 0), (byte) (127 - (android.os.Process.myPid() >> 22)),
                TextUtils.getTrimmedLength("") - 1170084819, 1858702127 - View.MeasureSpec.makeMeasureSpec(0, 0),
                (short) Gravity.getAbsoluteGravity(0, 0), decoded);
        threeDS2ChallengeHandler.notifyProtocolError(ErrorTypeKt.toProtocolErrorEvent(ErrorType.MESSAGE_RECEIVED_INVALID,
                transactionIdentifiers, ((String) decoded[0]).intern(), ResultCode.INVALID_MESSAGE_TYPE, MessageField.NONE,
                threeDS2ChallengeHandler.challengeRequest.getMessageVersion().getValue()));
        return null;
    }

    private static Object performProtocolError(Object[] objArray) {
        ThreeDS2ChallengeHandler threeDS2ChallengeHandler = (ThreeDS2ChallengeHandler) objArray[0];
        ErrorType errorType = (ErrorType) objArray[1];
        String message = (String) objArray[2];
        ThreeDS2ChallengeException threeDS2ChallengeException = (ThreeDS2ChallengeException) objArray[3];
        MessageRequest messageRequest = (MessageRequest) objArray[4];
        // The result code and message field come from the exception, the identifiers from the
        // request that failed, and the version from the initial challenge request.
        threeDS2ChallengeHandler.notifyProtocolError(ErrorTypeKt.toProtocolErrorEvent(errorType, messageRequest.getTransactionIdentifiers(), message, threeDS2ChallengeException.getResultCode(), threeDS2ChallengeException.getMessageField(), threeDS2ChallengeHandler.challengeRequest.getMessageVersion().getValue()));
        return null;
    }

    /**
     * These static adapters let the ifNotNull callers reach private instance methods; each passes
     * its arguments through unchanged.
     */
    public static void lambda$made$0(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, ErrorMessageResponse errorMessageResponse, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.handleErrorMessage(errorMessageResponse, messageRequest);
    }

    public static void lambda$made$1(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, ChallengeMessageResponse challengeMessageResponse, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.handleChallengeResponse(challengeMessageResponse, messageRequest);
    }

    public static void lambda$made$2(MessageRequest messageRequest, ThreeDS2ChallengeClient threeDS2ChallengeClient) {
        submit(messageRequest, threeDS2ChallengeClient);
    }

    private static void submit(MessageRequest messageRequest, ThreeDS2ChallengeClient threeDS2ChallengeClient) {
        threeDS2ChallengeClient.submit(messageRequest);
    }

    public static void lambda$made$3(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.sendTimeoutError(messageRequest);
    }

    public static void lambda$made$4(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, ErrorType errorType, String message, ThreeDS2ChallengeException threeDS2ChallengeException, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.reportProtocolError(errorType, message, threeDS2ChallengeException, messageRequest);
    }

    public static void lambda$made$5(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, ChallengeInput challengeInput, String additionalData, MessageResponse messageResponse) {
        threeDS2ChallengeHandler.sendChallengeInput(challengeInput, additionalData, messageResponse);
    }

    public static void lambda$made$6(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, ErrorType errorType, String message, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.sendErrorMessage(errorType, message, messageRequest);
    }

    public static void lambda$made$7(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.handleEmptyResponse(messageRequest);
    }

    public static void lambda$made$8(MessageRequest messageRequest, AtomicInteger atomicInteger) {
        assignSdkCounter(messageRequest, atomicInteger);
    }

    public static void lambda$made$9(ThreeDS2ChallengeHandler threeDS2ChallengeHandler, MessageRequest messageRequest) {
        threeDS2ChallengeHandler.handleInvalidMessageType(messageRequest);
    }

    private static void assignSdkCounter(MessageRequest messageRequest, AtomicInteger atomicInteger) {
        // The sum is 1, so invoke runs performAssignSdkCounter on this request and counter.
        invoke(new Object[]{messageRequest, atomicInteger}, -1505146430, 1505146431, (int) System.currentTimeMillis());
    }
}
