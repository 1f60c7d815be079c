package com.zendevia.livestream.multihost;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Word and Word.Builder both implement this. Word's getTextBytes encodes the stored text as UTF-8
 * on every call instead of caching the bytes.
 */
public interface WordOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * Protobuf field {@code string text = 1;}
     *
     * @return The text.
     */
    String getText();

    /**
     * Protobuf field {@code string text = 1;}
     *
     * @return The bytes for text.
     */
    ByteString
    getTextBytes();

    /**
     * Protobuf field {@code int32 start_ms = 2;}
     *
     * @return The startMs.
     */
    int getStartMs();

    /**
     * Protobuf field {@code int32 duration_ms = 3;}
     *
     * @return The durationMs.
     */
    int getDurationMs();

    /**
     * Protobuf field {@code bool is_final = 4;}
     *
     * @return The isFinal.
     */
    boolean getIsFinal();

    /**
     * Protobuf field {@code double confidence = 5;}
     *
     * @return The confidence.
     */
    double getConfidence();

    /**
     * For Word this always returns true, because its memoized state is fixed at 1.
     */
    @Override
    boolean isInitialized();
}
