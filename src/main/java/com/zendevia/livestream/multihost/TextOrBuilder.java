package com.zendevia.livestream.multihost;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Text and Text.Builder both implement this, so code reading it works on a built message or on one
 * still being filled. On a builder, getWordsList returns an unmodifiable view, so edits must go
 * through the builder's own methods.
 */
public interface TextOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * Protobuf field {@code int32 vendor = 1;}
     *
     * @return The vendor.
     */
    int getVendor();

    /**
     * Protobuf field {@code int32 version = 2;}
     *
     * @return The version.
     */
    int getVersion();

    /**
     * Protobuf field {@code int32 seqnum = 3;}
     *
     * @return The seqnum.
     */
    int getSeqnum();

    /**
     * Protobuf field {@code int32 uid = 4;}
     *
     * @return The uid.
     */
    int getUid();

    /**
     * Protobuf field {@code int32 flag = 5;}
     *
     * @return The flag.
     */
    int getFlag();

    /**
     * Protobuf field {@code int64 time = 6;}
     *
     * @return The time.
     */
    long getTime();

    /**
     * Protobuf field {@code int32 lang = 7;}
     *
     * @return The lang.
     */
    int getLang();

    /**
     * Protobuf field {@code int32 starttime = 8;}
     *
     * @return The starttime.
     */
    int getStarttime();

    /**
     * Protobuf field {@code int32 offtime = 9;}
     *
     * @return The offtime.
     */
    int getOfftime();

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    List<Word>
    getWordsList();

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    Word getWords(int index);

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    int getWordsCount();

    /**
     * For Text this always returns true, because its memoized initialization state is fixed at 1.
     */
    @Override
    boolean isInitialized();
}
