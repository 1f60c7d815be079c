package com.zendevia.livestream.multihost;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code Word}
 */
public final class Word extends
        GeneratedMessageLite<Word, Word.Builder> implements
        WordOrBuilder {
    private Word() {
        text_ = "";
    }

    /**
     * Protobuf field {@code string text = 1;}
     */
    private String text_;

    /**
     * Protobuf field {@code string text = 1;}
     *
     * @return The text.
     */
    @Override
    public String getText() {
        return text_;
    }

    /**
     * Protobuf field {@code string text = 1;}
     *
     * @return The bytes for text.
     */
    @Override
    public ByteString getTextBytes() {
        return ByteString.copyFromUtf8(text_);
    }

    /**
     * Protobuf field {@code string text = 1;}
     *
     * @param value The text to set.
     */
    private void setText(
            String value) {
        value.getClass();

        text_ = value;
    }

    /**
     * Protobuf field {@code string text = 1;}
     */
    private void clearText() {

        text_ = getDefaultInstance().getText();
    }

    /**
     * Protobuf field {@code string text = 1;}
     *
     * @param value The bytes for text to set.
     */
    private void setTextBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        text_ = value.toStringUtf8();

    }
    public static final int TEXT_FIELD_NUMBER = 1;

    /**
     * Protobuf field {@code int32 start_ms = 2;}
     */
    private int startMs_;

    /**
     * Protobuf field {@code int32 start_ms = 2;}
     */
    @Override
    public int getStartMs() {
        return startMs_;
    }

    /**
     * Protobuf field {@code int32 start_ms = 2;}
     */
    private void setStartMs(int value) {

        startMs_ = value;
    }

    /**
     * Protobuf field {@code int32 start_ms = 2;}
     */
    private void clearStartMs() {

        startMs_ = 0;
    }
    public static final int START_MS_FIELD_NUMBER = 2;

    /**
     * Protobuf field {@code int32 duration_ms = 3;}
     */
    private int durationMs_;

    /**
     * Protobuf field {@code int32 duration_ms = 3;}
     */
    @Override
    public int getDurationMs() {
        return durationMs_;
    }

    /**
     * Protobuf field {@code int32 duration_ms = 3;}
     */
    private void setDurationMs(int value) {

        durationMs_ = value;
    }

    /**
     * Protobuf field {@code int32 duration_ms = 3;}
     */
    private void clearDurationMs() {

        durationMs_ = 0;
    }
    public static final int DURATION_MS_FIELD_NUMBER = 3;

    /**
     * Protobuf field {@code bool is_final = 4;}
     */
    private boolean isFinal_;

    /**
     * Protobuf field {@code bool is_final = 4;}
     */
    @Override
    public boolean getIsFinal() {
        return isFinal_;
    }

    /**
     * Protobuf field {@code bool is_final = 4;}
     */
    private void setIsFinal(boolean value) {

        isFinal_ = value;
    }

    /**
     * Protobuf field {@code bool is_final = 4;}
     */
    private void clearIsFinal() {

        isFinal_ = false;
    }
    public static final int IS_FINAL_FIELD_NUMBER = 4;

    /**
     * Protobuf field {@code double confidence = 5;}
     */
    private double confidence_;

    /**
     * Protobuf field {@code double confidence = 5;}
     */
    @Override
    public double getConfidence() {
        return confidence_;
    }

    /**
     * Protobuf field {@code double confidence = 5;}
     */
    private void setConfidence(double value) {

        confidence_ = value;
    }

    /**
     * Protobuf field {@code double confidence = 5;}
     */
    private void clearConfidence() {

        confidence_ = 0D;
    }
    public static final int CONFIDENCE_FIELD_NUMBER = 5;

    public static Word parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Word parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Word parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Word parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Word parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Word parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Word parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Word parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Word parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Word parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Word parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Word parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Word object) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(object);
    }

    /**
     * Protobuf type {@code Word}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Word, Builder> implements
            WordOrBuilder {
        // Construct using com.zendevia.livestream.multihost.Word.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Protobuf field {@code string text = 1;}
         *
         * @return The text.
         */
        @Override
        public String getText() {
            return instance.getText();
        }

        /**
         * Protobuf field {@code string text = 1;}
         *
         * @return The bytes for text.
         */
        @Override
        public ByteString getTextBytes() {
            return instance.getTextBytes();
        }

        /**
         * Protobuf field {@code string text = 1;}
         *
         * @param value The text to set.
         * @return This builder for chaining.
         */
        public Builder setText(
                String value) {
            copyOnWrite();
            instance.setText(value);
            return this;
        }

        /**
         * Protobuf field {@code string text = 1;}
         *
         * @return This builder for chaining.
         */
        public Builder clearText() {
            copyOnWrite();
            instance.clearText();
            return this;
        }

        /**
         * Protobuf field {@code string text = 1;}
         *
         * @param value The bytes for text to set.
         * @return This builder for chaining.
         */
        public Builder setTextBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTextBytes(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 start_ms = 2;}
         */
        @Override
        public int getStartMs() {
            return instance.getStartMs();
        }

        /**
         * Protobuf field {@code int32 start_ms = 2;}
         */
        public Builder setStartMs(int value) {
            copyOnWrite();
            instance.setStartMs(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 start_ms = 2;}
         */
        public Builder clearStartMs() {
            copyOnWrite();
            instance.clearStartMs();
            return this;
        }

        /**
         * Protobuf field {@code int32 duration_ms = 3;}
         */
        @Override
        public int getDurationMs() {
            return instance.getDurationMs();
        }

        /**
         * Protobuf field {@code int32 duration_ms = 3;}
         */
        public Builder setDurationMs(int value) {
            copyOnWrite();
            instance.setDurationMs(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 duration_ms = 3;}
         */
        public Builder clearDurationMs() {
            copyOnWrite();
            instance.clearDurationMs();
            return this;
        }

        /**
         * Protobuf field {@code bool is_final = 4;}
         */
        @Override
        public boolean getIsFinal() {
            return instance.getIsFinal();
        }

        /**
         * Protobuf field {@code bool is_final = 4;}
         */
        public Builder setIsFinal(boolean value) {
            copyOnWrite();
            instance.setIsFinal(value);
            return this;
        }

        /**
         * Protobuf field {@code bool is_final = 4;}
         */
        public Builder clearIsFinal() {
            copyOnWrite();
            instance.clearIsFinal();
            return this;
        }

        /**
         * Protobuf field {@code double confidence = 5;}
         */
        @Override
        public double getConfidence() {
            return instance.getConfidence();
        }

        /**
         * Protobuf field {@code double confidence = 5;}
         */
        public Builder setConfidence(double value) {
            copyOnWrite();
            instance.setConfidence(value);
            return this;
        }

        /**
         * Protobuf field {@code double confidence = 5;}
         */
        public Builder clearConfidence() {
            copyOnWrite();
            instance.clearConfidence();
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Word();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "text_",
                        "startMs_",
                        "durationMs_",
                        "isFinal_",
                        "confidence_",
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0004\u0004" +
                                "\u0007\u0005\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Word> tmp = PARSER;
                if (tmp == null) {
                    synchronized (Word.class) {
                        tmp = PARSER;
                        if (tmp == null) {
                            tmp = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = tmp;
                        }
                    }
                }
                return tmp;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Word DEFAULT_INSTANCE;

    static {
        Word defaultInstance = new Word();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(Word.class, defaultInstance);
    }

    public static Word getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Word>
            PARSER;

    public static Parser<Word> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
