package com.zendevia.livestream.multihost;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code Text}
 */
public final class Text extends
        GeneratedMessageLite<Text, Text.Builder> implements
        TextOrBuilder {
    private Text() {
        words_ = emptyProtobufList();
    }

    /**
     * Protobuf field {@code int32 vendor = 1;}
     */
    private int vendor_;

    /**
     * Protobuf field {@code int32 vendor = 1;}
     */
    @Override
    public int getVendor() {
        return vendor_;
    }

    /**
     * Protobuf field {@code int32 vendor = 1;}
     */
    private void setVendor(int value) {

        vendor_ = value;
    }

    /**
     * Protobuf field {@code int32 vendor = 1;}
     */
    private void clearVendor() {

        vendor_ = 0;
    }
    public static final int VENDOR_FIELD_NUMBER = 1;

    /**
     * Protobuf field {@code int32 version = 2;}
     */
    private int version_;

    /**
     * Protobuf field {@code int32 version = 2;}
     */
    @Override
    public int getVersion() {
        return version_;
    }

    /**
     * Protobuf field {@code int32 version = 2;}
     */
    private void setVersion(int value) {

        version_ = value;
    }

    /**
     * Protobuf field {@code int32 version = 2;}
     */
    private void clearVersion() {

        version_ = 0;
    }
    public static final int VERSION_FIELD_NUMBER = 2;

    /**
     * Protobuf field {@code int32 seqnum = 3;}
     */
    private int seqnum_;

    /**
     * Protobuf field {@code int32 seqnum = 3;}
     */
    @Override
    public int getSeqnum() {
        return seqnum_;
    }

    /**
     * Protobuf field {@code int32 seqnum = 3;}
     */
    private void setSeqnum(int value) {

        seqnum_ = value;
    }

    /**
     * Protobuf field {@code int32 seqnum = 3;}
     */
    private void clearSeqnum() {

        seqnum_ = 0;
    }
    public static final int SEQNUM_FIELD_NUMBER = 3;

    /**
     * Protobuf field {@code int32 uid = 4;}
     */
    private int uid_;

    /**
     * Protobuf field {@code int32 uid = 4;}
     */
    @Override
    public int getUid() {
        return uid_;
    }

    /**
     * Protobuf field {@code int32 uid = 4;}
     */
    private void setUid(int value) {

        uid_ = value;
    }

    /**
     * Protobuf field {@code int32 uid = 4;}
     */
    private void clearUid() {

        uid_ = 0;
    }
    public static final int UID_FIELD_NUMBER = 4;

    /**
     * Protobuf field {@code int32 flag = 5;}
     */
    private int flag_;

    /**
     * Protobuf field {@code int32 flag = 5;}
     */
    @Override
    public int getFlag() {
        return flag_;
    }

    /**
     * Protobuf field {@code int32 flag = 5;}
     */
    private void setFlag(int value) {

        flag_ = value;
    }

    /**
     * Protobuf field {@code int32 flag = 5;}
     */
    private void clearFlag() {

        flag_ = 0;
    }
    public static final int FLAG_FIELD_NUMBER = 5;

    /**
     * Protobuf field {@code int64 time = 6;}
     */
    private long time_;

    /**
     * Protobuf field {@code int64 time = 6;}
     */
    @Override
    public long getTime() {
        return time_;
    }

    /**
     * Protobuf field {@code int64 time = 6;}
     */
    private void setTime(long value) {

        time_ = value;
    }

    /**
     * Protobuf field {@code int64 time = 6;}
     */
    private void clearTime() {

        time_ = 0L;
    }
    public static final int TIME_FIELD_NUMBER = 6;

    /**
     * Protobuf field {@code int32 lang = 7;}
     */
    private int lang_;

    /**
     * Protobuf field {@code int32 lang = 7;}
     */
    @Override
    public int getLang() {
        return lang_;
    }

    /**
     * Protobuf field {@code int32 lang = 7;}
     */
    private void setLang(int value) {

        lang_ = value;
    }

    /**
     * Protobuf field {@code int32 lang = 7;}
     */
    private void clearLang() {

        lang_ = 0;
    }
    public static final int LANG_FIELD_NUMBER = 7;

    /**
     * Protobuf field {@code int32 starttime = 8;}
     */
    private int starttime_;

    /**
     * Protobuf field {@code int32 starttime = 8;}
     */
    @Override
    public int getStarttime() {
        return starttime_;
    }

    /**
     * Protobuf field {@code int32 starttime = 8;}
     */
    private void setStarttime(int value) {

        starttime_ = value;
    }

    /**
     * Protobuf field {@code int32 starttime = 8;}
     */
    private void clearStarttime() {

        starttime_ = 0;
    }
    public static final int STARTTIME_FIELD_NUMBER = 8;

    /**
     * Protobuf field {@code int32 offtime = 9;}
     */
    private int offtime_;

    /**
     * Protobuf field {@code int32 offtime = 9;}
     */
    @Override
    public int getOfftime() {
        return offtime_;
    }

    /**
     * Protobuf field {@code int32 offtime = 9;}
     */
    private void setOfftime(int value) {

        offtime_ = value;
    }

    /**
     * Protobuf field {@code int32 offtime = 9;}
     */
    private void clearOfftime() {

        offtime_ = 0;
    }
    public static final int OFFTIME_FIELD_NUMBER = 9;

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private Internal.ProtobufList<Word> words_;

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    @Override
    public List<Word> getWordsList() {
        return words_;
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    public List<? extends WordOrBuilder>
    getWordsOrBuilderList() {
        return words_;
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    @Override
    public int getWordsCount() {
        return words_.size();
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    @Override
    public Word getWords(int index) {
        return words_.get(index);
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    public WordOrBuilder getWordsOrBuilder(
            int index) {
        return words_.get(index);
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void ensureWordsIsMutable() {
        Internal.ProtobufList<Word> tmp = words_;
        if (!tmp.isModifiable()) {
            words_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void setWords(
            int index, Word value) {
        value.getClass();
        ensureWordsIsMutable();
        words_.set(index, value);
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void addWords(Word value) {
        value.getClass();
        ensureWordsIsMutable();
        words_.add(value);
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void addWords(
            int index, Word value) {
        value.getClass();
        ensureWordsIsMutable();
        words_.add(index, value);
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void addAllWords(
            Iterable<? extends Word> values) {
        ensureWordsIsMutable();
        AbstractMessageLite.addAll(values, words_);
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void clearWords() {
        words_ = emptyProtobufList();
    }

    /**
     * Protobuf field {@code repeated Word words = 10;}
     */
    private void removeWords(int index) {
        ensureWordsIsMutable();
        words_.remove(index);
    }

    public static Text parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Text parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Text parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Text parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Text parseFrom(byte[] data) {
        try {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Text parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Text parseFrom(
            InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Text parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Text parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Text parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Text parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Text parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Text object) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(object);
    }

    /**
     * Protobuf type {@code Text}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Text, Builder> implements
            TextOrBuilder {
        // Construct using com.zendevia.livestream.multihost.Text.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Protobuf field {@code int32 vendor = 1;}
         */
        @Override
        public int getVendor() {
            return instance.getVendor();
        }

        /**
         * Protobuf field {@code int32 vendor = 1;}
         */
        public Builder setVendor(int value) {
            copyOnWrite();
            instance.setVendor(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 vendor = 1;}
         */
        public Builder clearVendor() {
            copyOnWrite();
            instance.clearVendor();
            return this;
        }

        /**
         * Protobuf field {@code int32 version = 2;}
         */
        @Override
        public int getVersion() {
            return instance.getVersion();
        }

        /**
         * Protobuf field {@code int32 version = 2;}
         */
        public Builder setVersion(int value) {
            copyOnWrite();
            instance.setVersion(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 version = 2;}
         */
        public Builder clearVersion() {
            copyOnWrite();
            instance.clearVersion();
            return this;
        }

        /**
         * Protobuf field {@code int32 seqnum = 3;}
         */
        @Override
        public int getSeqnum() {
            return instance.getSeqnum();
        }

        /**
         * Protobuf field {@code int32 seqnum = 3;}
         */
        public Builder setSeqnum(int value) {
            copyOnWrite();
            instance.setSeqnum(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 seqnum = 3;}
         */
        public Builder clearSeqnum() {
            copyOnWrite();
            instance.clearSeqnum();
            return this;
        }

        /**
         * Protobuf field {@code int32 uid = 4;}
         */
        @Override
        public int getUid() {
            return instance.getUid();
        }

        /**
         * Protobuf field {@code int32 uid = 4;}
         */
        public Builder setUid(int value) {
            copyOnWrite();
            instance.setUid(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 uid = 4;}
         */
        public Builder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        /**
         * Protobuf field {@code int32 flag = 5;}
         */
        @Override
        public int getFlag() {
            return instance.getFlag();
        }

        /**
         * Protobuf field {@code int32 flag = 5;}
         */
        public Builder setFlag(int value) {
            copyOnWrite();
            instance.setFlag(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 flag = 5;}
         */
        public Builder clearFlag() {
            copyOnWrite();
            instance.clearFlag();
            return this;
        }

        /**
         * Protobuf field {@code int64 time = 6;}
         */
        @Override
        public long getTime() {
            return instance.getTime();
        }

        /**
         * Protobuf field {@code int64 time = 6;}
         */
        public Builder setTime(long value) {
            copyOnWrite();
            instance.setTime(value);
            return this;
        }

        /**
         * Protobuf field {@code int64 time = 6;}
         */
        public Builder clearTime() {
            copyOnWrite();
            instance.clearTime();
            return this;
        }

        /**
         * Protobuf field {@code int32 lang = 7;}
         */
        @Override
        public int getLang() {
            return instance.getLang();
        }

        /**
         * Protobuf field {@code int32 lang = 7;}
         */
        public Builder setLang(int value) {
            copyOnWrite();
            instance.setLang(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 lang = 7;}
         */
        public Builder clearLang() {
            copyOnWrite();
            instance.clearLang();
            return this;
        }

        /**
         * Protobuf field {@code int32 starttime = 8;}
         */
        @Override
        public int getStarttime() {
            return instance.getStarttime();
        }

        /**
         * Protobuf field {@code int32 starttime = 8;}
         */
        public Builder setStarttime(int value) {
            copyOnWrite();
            instance.setStarttime(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 starttime = 8;}
         */
        public Builder clearStarttime() {
            copyOnWrite();
            instance.clearStarttime();
            return this;
        }

        /**
         * Protobuf field {@code int32 offtime = 9;}
         */
        @Override
        public int getOfftime() {
            return instance.getOfftime();
        }

        /**
         * Protobuf field {@code int32 offtime = 9;}
         */
        public Builder setOfftime(int value) {
            copyOnWrite();
            instance.setOfftime(value);
            return this;
        }

        /**
         * Protobuf field {@code int32 offtime = 9;}
         */
        public Builder clearOfftime() {
            copyOnWrite();
            instance.clearOfftime();
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        @Override
        public List<Word> getWordsList() {
            return Collections.unmodifiableList(
                    instance.getWordsList());
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        @Override
        public int getWordsCount() {
            return instance.getWordsCount();
        }/**
         * Protobuf field {@code repeated Word words = 10;}
         */
        @Override
        public Word getWords(int index) {
            return instance.getWords(index);
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder setWords(
                int index, Word value) {
            copyOnWrite();
            instance.setWords(index, value);
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder setWords(
                int index, Word.Builder builderForValue) {
            copyOnWrite();
            instance.setWords(index,
                    builderForValue.build());
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder addWords(Word value) {
            copyOnWrite();
            instance.addWords(value);
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder addWords(
                int index, Word value) {
            copyOnWrite();
            instance.addWords(index, value);
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder addWords(
                Word.Builder builderForValue) {
            copyOnWrite();
            instance.addWords(builderForValue.build());
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder addWords(
                int index, Word.Builder builderForValue) {
            copyOnWrite();
            instance.addWords(index,
                    builderForValue.build());
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder addAllWords(
                Iterable<? extends Word> values) {
            copyOnWrite();
            instance.addAllWords(values);
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder clearWords() {
            copyOnWrite();
            instance.clearWords();
            return this;
        }

        /**
         * Protobuf field {@code repeated Word words = 10;}
         */
        public Builder removeWords(int index) {
            copyOnWrite();
            instance.removeWords(index);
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
                return new Text();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "vendor_",
                        "version_",
                        "seqnum_",
                        "uid_",
                        "flag_",
                        "time_",
                        "lang_",
                        "starttime_",
                        "offtime_",
                        "words_",
                        Word.class,
                };
                String info =
                        "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u0004" +
                                "\u0004\u0004\u0005\u0004\u0006\u0002\u0007\u0004\b\u0004\t\u0004\n\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Text> tmp = PARSER;
                if (tmp == null) {
                    synchronized (Text.class) {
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


    private static final Text DEFAULT_INSTANCE;

    static {
        Text defaultInstance = new Text();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(Text.class, defaultInstance);
    }

    public static Text getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Text>
            PARSER;

    public static Parser<Text> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
