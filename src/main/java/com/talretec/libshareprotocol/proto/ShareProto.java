/*
 * Defines a protobuf-lite message with five integer fields and one string title, along with its
 * builder and a read-only interface that both of them implement. Callers build instances through
 * newBuilder; its setters copy the wrapped message before changing it. Messages are written with
 * writeTo or read back with the parseFrom family, and both paths run through the shared immutable
 * DEFAULT_INSTANCE and the runtime's dynamicMethod dispatch. Fields holding zero or an empty
 * string are left off the wire, so they decode back to the same defaults, and the serialized size
 * is cached after it is first computed.
 */
package com.talretec.libshareprotocol.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Outer holder for the message and its interface; the private constructor below means it is never
 * instantiated.
 */
public final class ShareProto {
    private ShareProto() {}
    /**
     * The body is empty, so passing any registry here has no effect; it only matches the shape the
     * runtime expects.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
    /**
     * Immutable once built: every field setter is private and is reached only through Builder,
     * which calls copyOnWrite first.
     */
    public  static final class ShareInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    ShareInfo, ShareInfo.Builder> implements
            ShareInfoOrBuilder {
        /**
         * title_ starts as "" so it is never null; writeTo, getSerializedSize and VISIT all call
         * title_.isEmpty() and depend on that.
         */
        private ShareInfo() {
            title_ = "";
        }
        /**
         * These constants are the field numbers used as the first argument to the
         * writeInt32/writeInt64/writeString calls and inside the tags decoded in
         * MERGE_FROM_STREAM.
         */
        public static final int VERSION_FIELD_NUMBER = 1;
        private int version_;
        /**
         * <code>int32 version = 1;</code>
         */
        @Override
        public int getVersion() {
            return version_;
        }
        /**
         * <code>int32 version = 1;</code>
         */
        private void clearVersion() {

            // Resets to the proto3 default of 0, which writeTo then leaves out of the output
            // entirely.
            version_ = 0;
        }
        /**
         * <code>int32 version = 1;</code>
         */
        private void setVersion(int value) {

            // Called only from Builder.setVersion after copyOnWrite, so an already built message
            // is not changed in place.
            version_ = value;
        }

        public static final int LEVEL_FIELD_NUMBER = 2;
        private int level_;
        /**
         * <code>int32 level = 2;</code>
         */
        @Override
        public int getLevel() {
            return level_;
        }
        /**
         * <code>int32 level = 2;</code>
         */
        private void clearLevel() {

            level_ = 0;
        }
        /**
         * <code>int32 level = 2;</code>
         */
        private void setLevel(int value) {

            level_ = value;
        }

        public static final int INDEX_FIELD_NUMBER = 3;
        private int index_;
        /**
         * <code>int32 index = 3;</code>
         */
        @Override
        public int getIndex() {
            return index_;
        }
        /**
         * <code>int32 index = 3;</code>
         */
        private void clearIndex() {

            index_ = 0;
        }
        /**
         * <code>int32 index = 3;</code>
         */
        private void setIndex(int value) {

            index_ = value;
        }

        public static final int PRIORITY_FIELD_NUMBER = 4;
        private int priority_;
        /**
         * <code>int32 priority = 4;</code>
         */
        @Override
        public int getPriority() {
            return priority_;
        }
        /**
         * <code>int32 priority = 4;</code>
         */
        private void clearPriority() {

            priority_ = 0;
        }
        /**
         * <code>int32 priority = 4;</code>
         */
        private void setPriority(int value) {

            priority_ = value;
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 5;
        private long timestamp_;
        /**
         * <code>int64 timestamp = 5;</code>
         */
        @Override
        public long getTimestamp() {
            return timestamp_;
        }
        /**
         * <code>int64 timestamp = 5;</code>
         */
        private void clearTimestamp() {

            timestamp_ = 0L;
        }
        /**
         * <code>int64 timestamp = 5;</code>
         */
        private void setTimestamp(long value) {

            timestamp_ = value;
        }

        public static final int TITLE_FIELD_NUMBER = 6;
        private String title_;
        /**
         * <code>string title = 6;</code>
         */
        @Override
        public String getTitle() {
            return title_;
        }
        /**
         * <code>string title = 6;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getTitleBytes() {
            // Encodes title_ into a new ByteString on every call; nothing is cached.
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }
        /**
         * <code>string title = 6;</code>
         */
        private void clearTitle() {

            // The default instance was built by the private constructor, so this sets title_ back
            // to "".
            title_ = getDefaultInstance().getTitle();
        }
        /**
         * <code>string title = 6;</code>
         */
        private void setTitle(
                String value) {
            // Rejecting null here keeps title_ non-null, which the isEmpty checks elsewhere need.
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
        }
        /**
         * <code>string title = 6;</code>
         */
        private void setTitleBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException if the bytes are not valid UTF-8, before title_ is
            // touched, so a failed call leaves the old title in place.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            title_ = value.toStringUtf8();
        }

        /**
         * Every parseFrom overload hands DEFAULT_INSTANCE to the runtime as the prototype; the
         * runtime then creates a fresh instance through NEW_MUTABLE_INSTANCE and fills it through
         * MERGE_FROM_STREAM. Malformed input raises InvalidProtocolBufferException.
         */
        public static ShareInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ShareInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ShareInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ShareInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * The stream variants declare IOException because read failures on the underlying stream
         * can surface as well as format errors.
         */
        public static ShareInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ShareInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ShareInfo parseFrom(com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ShareInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then only that many bytes, so several messages
         * can be written back to back on one stream.
         */
        public static ShareInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ShareInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // The builder wraps the shared default instance; copyOnWrite in the first setter call
            // replaces it with a private copy, so the default is never changed.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ShareInfo prototype) {
            // Starts from defaults and merges the prototype's fields, giving a builder whose
            // values equal the prototype's.
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }
        /**
         * Fields are written in ascending field-number order and zero or empty values are skipped.
         * For example, a message with only version = 3 writes tag byte 8 followed by varint 3, two
         * bytes in total.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // A value of 0 is indistinguishable from "not set" in this proto3-style encoding, so
            // it is not written.
            if (version_ != 0) {
                output.writeInt32(1, version_);
            }
            if (level_ != 0) {
                output.writeInt32(2, level_);
            }
            if (index_ != 0) {
                output.writeInt32(3, index_);
            }
            if (priority_ != 0) {
                output.writeInt32(4, priority_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(5, timestamp_);
            }
            // Tests the field directly instead of calling getTitle(), which returns the same
            // value.
            if (!title_.isEmpty()) {
                output.writeString(6, getTitle());
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the size is first computed; after that the
            // cached value is returned. This is only correct because a message is never changed
            // after construction.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each term is tag size plus value size, and mirrors one branch of writeTo. With
            // version = 3 it adds 1 + 1 = 2; with version = -1 it adds 1 + 10 = 11, because
            // negative int32 values are sign-extended to a 10-byte varint.
            if (version_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(1, version_);
            }
            if (level_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(2, level_);
            }
            if (index_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, index_);
            }
            if (priority_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(4, priority_);
            }
            if (timestamp_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(5, timestamp_);
            }
            // For title "ab" this adds 1 tag byte + 1 length byte + 2 data bytes = 4.
            if (!title_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(6, getTitle());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Mutable wrapper around a ShareInfo held in the inherited field instance; every setter
         * and clear method returns this so calls can be chained.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        ShareInfo, ShareInfo.Builder> implements
                ShareInfoOrBuilder {
            // Construct using ShareProto.ShareInfo.newBuilder()
            private Builder() {
                // Starts out sharing DEFAULT_INSTANCE; the first mutating call copies it.
                super(DEFAULT_INSTANCE);
            }
            /**
             * <code>int32 version = 1;</code>
             */
            @Override
            public int getVersion() {
                // Getters read the current wrapped instance directly and never trigger a copy.
                return instance.getVersion();
            }
            /**
             * <code>int32 version = 1;</code>
             */
            public ShareInfo.Builder setVersion(int value) {
                // Copying before the write means a message already returned from this builder, or
                // the shared default, keeps its old value.
                copyOnWrite();
                instance.setVersion(value);
                return this;
            }
            /**
             * <code>int32 version = 1;</code>
             */
            public ShareInfo.Builder clearVersion() {
                copyOnWrite();
                instance.clearVersion();
                return this;
            }
            /**
             * <code>int32 level = 2;</code>
             */
            @Override
            public int getLevel() {
                return instance.getLevel();
            }
            /**
             * <code>int32 level = 2;</code>
             */
            public ShareInfo.Builder setLevel(int value) {
                copyOnWrite();
                instance.setLevel(value);
                return this;
            }
            /**
             * <code>int32 level = 2;</code>
             */
            public ShareInfo.Builder clearLevel() {
                copyOnWrite();
                instance.clearLevel();
                return this;
            }
            /**
             * <code>int32 index = 3;</code>
             */
            @Override
            public int getIndex() {
                return instance.getIndex();
            }
            /**
             * <code>int32 index = 3;</code>
             */
            public ShareInfo.Builder setIndex(int value) {
                copyOnWrite();
                instance.setIndex(value);
                return this;
            }
            /**
             * <code>int32 index = 3;</code>
             */
            public ShareInfo.Builder clearIndex() {
                copyOnWrite();
                instance.clearIndex();
                return this;
            }
            /**
             * <code>int32 priority = 4;</code>
             */
            @Override
            public int getPriority() {
                return instance.getPriority();
            }
            /**
             * <code>int32 priority = 4;</code>
             */
            public ShareInfo.Builder setPriority(int value) {
                copyOnWrite();
                instance.setPriority(value);
                return this;
            }
            /**
             * <code>int32 priority = 4;</code>
             */
            public ShareInfo.Builder clearPriority() {
                copyOnWrite();
                instance.clearPriority();
                return this;
            }
            /**
             * <code>int64 timestamp = 5;</code>
             */
            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }
            /**
             * <code>int64 timestamp = 5;</code>
             */
            public ShareInfo.Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }
            /**
             * <code>int64 timestamp = 5;</code>
             */
            public ShareInfo.Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }
            /**
             * <code>string title = 6;</code>
             */
            @Override
            public String getTitle() {
                return instance.getTitle();
            }
            /**
             * <code>string title = 6;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getTitleBytes() {
                return instance.getTitleBytes();
            }
            /**
             * <code>string title = 6;</code>
             */
            public ShareInfo.Builder setTitle(
                    String value) {
                // A null value passes copyOnWrite and then throws NullPointerException from the
                // message's setTitle, leaving the title unchanged.
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            public Builder setTitleBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 makes the message's setTitleBytes throw before title_ changes.
                instance.setTitleBytes(value);
                return this;
            }
            /**
             * <code>string title = 6;</code>
             */
            public ShareInfo.Builder clearTitle() {
                copyOnWrite();
                instance.clearTitle();
                return this;
            }
        }
        /**
         * Single entry point through which the lite runtime asks for construction, merging,
         * parsing and the parser. Any MethodToInvoke value not handled here reaches the
         * UnsupportedOperationException at the end.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh mutable instance with all defaults, used as the target for parsing and
                    // copying.
                    return new ShareInfo();
                }
                case IS_INITIALIZED: {
                    // A non-null result reports the message as initialized; no field here is
                    // declared required.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // All fields are primitives or String, so there is nothing further to freeze.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // arg0 is the visitor and arg1 the other message. For each field the code
                    // passes a presence flag (non-zero or non-empty) with each value, so the
                    // visitor can decide which value to keep, and stores the result back into this
                    // instance.
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    ShareInfo other = (ShareInfo) arg1;
                    version_ = visitor.visitInt(version_ != 0, version_,
                            other.version_ != 0, other.version_);
                    level_ = visitor.visitInt(level_ != 0, level_,
                            other.level_ != 0, other.level_);
                    index_ = visitor.visitInt(index_ != 0, index_,
                            other.index_ != 0, other.index_);
                    priority_ = visitor.visitInt(priority_ != 0, priority_,
                            other.priority_ != 0, other.priority_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_,
                            !other.title_.isEmpty(), other.title_);
                    GeneratedMessageLite.MergeFromVisitor i = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    // Reads tag by tag until tag 0 (end of input) or until skipField reports a
                    // group end.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // A tag is (field number << 3) | wire type: 8 is field 1 as a
                                // varint, and 16, 24, 32 and 40 follow the same pattern for fields
                                // 2 to 5.
                                case 8: {

                                    version_ = input.readInt32();
                                    break;
                                }
                                case 16: {

                                    level_ = input.readInt32();
                                    break;
                                }
                                case 24: {

                                    index_ = input.readInt32();
                                    break;
                                }
                                case 32: {

                                    priority_ = input.readInt32();
                                    break;
                                }
                                case 40: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                // 50 = (6 << 3) | 2, meaning field 6 with the length-delimited
                                // wire type used for strings.
                                case 50: {
                                    // Throws InvalidProtocolBufferException if the bytes are not
                                    // valid UTF-8, which the handler below then wraps.
                                    String s = input.readStringRequireUtf8();

                                    title_ = s;
                                    break;
                                }
                                // Unknown field numbers are skipped instead of rejected, so input
                                // with extra fields still parses; when a repeated field number
                                // arrives later, its later value overwrites the earlier one.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // dynamicMethod cannot throw checked exceptions, so the error is
                            // wrapped in a RuntimeException; setUnfinishedMessage attaches the
                            // partly filled message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            // Any other I/O failure is first converted into an
                            // InvalidProtocolBufferException carrying the same message text, so
                            // callers see one exception type.
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    // MERGE_FROM_STREAM falls through to here after its loop ends; the parsed
                    // values are already in this, and the return value is only a non-null marker.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // PARSER is volatile, so the unlocked first check is enough once it is set;
                    // the second check inside the lock stops two threads from each creating a
                    // parser.
                    if (PARSER == null) {    // double-checked locking
                        synchronized (ShareInfo.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;

                }
            }
            // Reached by any method value without a case of its own.
            throw new UnsupportedOperationException();
        }
        private static volatile Parser<ShareInfo> PARSER;
        /**
         * Created and frozen once at class load, then shared by all parse calls, newBuilder and
         * clearTitle.
         */
        private static final ShareInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new ShareInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ShareInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ShareInfo> parser() {
            // getParserForType goes through the GET_PARSER case, so it returns the same lazily
            // created parser each time.
            return DEFAULT_INSTANCE.getParserForType();
        }

    }
    /**
     * Read-only view implemented by both ShareInfo and ShareInfo.Builder, so code that only reads
     * fields can accept either one.
     */
    public interface ShareInfoOrBuilder extends
            MessageLiteOrBuilder {
        /**
         * <code>int32 version = 1;</code>
         */
        int getVersion();

        /**
         * <code>int32 level = 2;</code>
         */
        int getLevel();

        /**
         * <code>int32 index = 3;</code>
         */
        int getIndex();

        /**
         * <code>int32 priority = 4;</code>
         */
        int getPriority();

        /**
         * <code>int64 timestamp = 5;</code>
         */
        long getTimestamp();

        /**
         * <code>string title = 6;</code>
         */
        String getTitle();
        /**
         * <code>string title = 6;</code>
         */
        com.google.protobuf.ByteString
        getTitleBytes();
    }

}
