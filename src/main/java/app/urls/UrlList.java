package app.urls;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code UrlList}
 */
public final class UrlList extends
        GeneratedMessageLite<UrlList,
                UrlList.Builder> implements
        // @@protoc_insertion_point(message_implements:UrlList)
        MessageLiteOrBuilder {
    private UrlList() {
        urls_ = emptyProtobufList();
    }

    public static final int URLS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<String> urls_;

    public List getUrls() {
        return urls_;
    }

    private void ensureUrlsMutable() {
        Internal.ProtobufList<String> tmp = urls_;
        if (!tmp.isModifiable()) {
            urls_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0,
            Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new UrlList();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "urls_",

                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u021a";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<UrlList> PARSER = UrlList.PARSER;
                if (PARSER == null) {
                    synchronized (UrlList.class) {
                        PARSER = UrlList.PARSER;
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<
                                            UrlList>(
                                            DEFAULT_INSTANCE);
                            UrlList.PARSER = PARSER;
                        }
                    }
                }
                return PARSER;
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

    /**
     * Protobuf type {@code UrlList}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    UrlList, Builder> implements
            // @@protoc_insertion_point(builder_implements:UrlList)
            MessageLiteOrBuilder {
        // Construct using UrlList.newBuilder()
        private Builder() {
            super(UrlList.getDefaultInstance());
        }

        /**
         * <code>repeated string urls = 1;</code>
         * @return A list containing the urls.
         */
        public List getUrls() {
            return Collections.unmodifiableList(
                    ((UrlList) instance).getUrls());
        }

        /**
         * Appends a new string to urls list.
         */
        public Builder addUrl(String value) {
            copyOnWrite();
            UrlList.appendUrl(instance, value);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:UrlList)
    }

    /**
     * Appends a new string to urls list.
     */
    static void appendUrl(
            UrlList instance,
            String value) {
        instance.addUrl(value);
    }

    private void addUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureUrlsMutable();
        urls_.add(value);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    // @@protoc_insertion_point(class_scope:UrlList)
    private static final UrlList DEFAULT_INSTANCE;
    static {
        UrlList defaultInstance = new UrlList();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                UrlList.class, defaultInstance);
    }

    static UrlList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<UrlList> PARSER;

}
