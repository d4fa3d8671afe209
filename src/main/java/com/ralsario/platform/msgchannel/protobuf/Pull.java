package com.ralsario.platform.msgchannel.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Pull {

    private static final Descriptors.Descriptor reqDescriptor;

    private static GeneratedMessage.FieldAccessorTable reqFieldAccessorTable;

    private static final Descriptors.Descriptor respDescriptor;

    private static GeneratedMessage.FieldAccessorTable respFieldAccessorTable;

    private static final Descriptors.Descriptor msgDescriptor;

    private static GeneratedMessage.FieldAccessorTable msgFieldAccessorTable;

    private Pull() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
    }

    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return Pull.descriptor;
    }

    static {
        String[] descriptorData = {
                "\n\npull.proto\u0012\u0004pull\"/\n\u0007PullReq\u0012\u0011\n\u0006offs" +
                        "et\u0018\u0001 \u0001(\u0003:\u00010\u0012\u0011\n\u0005limit\u0018\u0002 \u0001(" +
                        "\u0005:\u000210\":\n\bPullResp\u0012\u0012\n\nnextOffs" +
                        "et\u0018\u0001 \u0001(\u0003\u0012\u001a\n\u0007msgList\u0018\u0002 \u0003(\u000b2" +
                        "\t.pull.Msg\"O\n\u0003Msg\u0012\u000f\n\u0007fromUid\u0018\u0001 \u0001(\u0003\u0012\u0013" +
                        "\n\u000bfromAppCode\u0018\u0002 \u0001(\u0005\u0012\u000f\n\u0007content\u0018\u0003 \u0001(\t" +
                        "\u0012\u0011\n\ttimestamp\u0018\u0004 \u0001(\u0003B/\n'com.daojia.platform.ms" +
                        "gchannel.protobufB\u0004Pull"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                Pull.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{
        }, assigner);
        reqDescriptor = Pull.getDescriptor().getMessageTypes().get(0);
        reqFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Pull.reqDescriptor,
                new String[]{"Offset", "Limit",});
        respDescriptor = Pull.getDescriptor().getMessageTypes().get(1);
        respFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Pull.respDescriptor,
                new String[]{"NextOffset", "MsgList",});
        msgDescriptor = Pull.getDescriptor().getMessageTypes().get(2);
        msgFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Pull.msgDescriptor,
                new String[]{"FromUid", "FromAppCode", "Content", "Timestamp",});
    }

    public interface MsgOrBuilder extends MessageOrBuilder {

        boolean hasFromUid();

        long getFromUid();

        boolean hasFromAppCode();

        int getFromAppCode();

        boolean hasContent();

        String getContent();

        ByteString getContentBytes();

        boolean hasTimestamp();

        long getTimestamp();
    }

    public static final class Msg extends GeneratedMessage implements MsgOrBuilder {

        private static final Msg DEFAULT_INSTANCE = new Msg(true);

        public static Parser<Msg> PARSER = new AbstractParser<Msg>() {

            @Override
            public Msg parsePartialFrom(CodedInputStream cis, ExtensionRegistryLite elr) throws InvalidProtocolBufferException {
                return this.parseMsg(cis, elr);
            }

            public Msg parseMsg(CodedInputStream cis, ExtensionRegistryLite elr) throws InvalidProtocolBufferException {
                return new Msg(cis, elr);
            }
        };

        private int bitField0;

        public static final int FROMUID_FIELD_NUMBER = 1;

        private long fromUid;

        public static final int FROMAPPCODE_FIELD_NUMBER = 2;

        private int fromAppCode;

        public static final int CONTENT_FIELD_NUMBER = 3;

        private Object content;

        public static final int TIMESTAMP_FIELD_NUMBER = 4;

        private long timestamp;

        private void initFields() {
            this.fromUid = 0L;
            this.fromAppCode = 0;
            this.content = "";
            this.timestamp = 0L;
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
            }
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeInt64(1, this.fromUid);
            }
            if ((this.bitField0 & 2) == 2) {
                output.writeInt32(2, this.fromAppCode);
            }
            if ((this.bitField0 & 4) == 4) {
                output.writeBytes(3, this.getContentBytes());
            }
            if ((this.bitField0 & 8) == 8) {
                output.writeInt64(4, this.timestamp);
            }
            this.getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                size += CodedOutputStream.computeInt64Size(1, this.fromUid);
            }
            if ((this.bitField0 & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.fromAppCode);
            }
            if ((this.bitField0 & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, this.getContentBytes());
            }
            if ((this.bitField0 & 8) == 8) {
                size += CodedOutputStream.computeInt64Size(4, this.timestamp);
            }
            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static Msg parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return Msg.PARSER.parseFrom(data);
        }

        public static Msg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return Msg.PARSER.parseFrom(data, extensionRegistry);
        }

        public static Msg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return Msg.PARSER.parseFrom(data);
        }

        public static Msg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return Msg.PARSER.parseFrom(data, extensionRegistry);
        }

        public static Msg parseFrom(InputStream input) throws IOException {
            return Msg.PARSER.parseFrom(input);
        }

        public static Msg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return Msg.PARSER.parseFrom(input, extensionRegistry);
        }

        public static Msg parseDelimitedFrom(InputStream input) throws IOException {
            return Msg.PARSER.parseDelimitedFrom(input);
        }

        public static Msg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return Msg.PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Msg parseFrom(CodedInputStream input) throws IOException {
            return Msg.PARSER.parseFrom(input);
        }

        public static Msg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return Msg.PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return Msg.newBuilder();
        }

        public static Builder newBuilder(Msg prototype) {
            return Msg.newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return Msg.newBuilder(this);
        }

        @Override
        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        static {
            Msg.DEFAULT_INSTANCE.initFields();
        }

        @Override
        public boolean hasFromUid() {
            return (this.bitField0 & 1) == 1;
        }

        @Override
        public long getFromUid() {
            return this.fromUid;
        }

        @Override
        public boolean hasFromAppCode() {
            return (this.bitField0 & 2) == 2;
        }

        @Override
        public int getFromAppCode() {
            return this.fromAppCode;
        }

        @Override
        public boolean hasContent() {
            return (this.bitField0 & 4) == 4;
        }

        @Override
        public String getContent() {
            Object ref = this.content;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.content = s;
            }
            return s;
        }

        @Override
        public ByteString getContentBytes() {
            Object ref = this.content;
            ByteString b;
            if ((ref instanceof String)) {
                b = ByteString.copyFromUtf8((String) ref);
                this.content = b;
            } else {
                b = (ByteString) ref;
            }
            return b;
        }

        @Override
        public boolean hasTimestamp() {
            return (this.bitField0 & 8) == 8;
        }

        @Override
        public long getTimestamp() {
            return this.timestamp;
        }

        private Msg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Msg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Msg getDefaultInstance() {
            return Msg.DEFAULT_INSTANCE;
        }

        @Override
        public Msg getDefaultInstanceForType() {
            return Msg.DEFAULT_INSTANCE;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Msg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            continue;
                        case 8:
                            this.bitField0 |= 1;
                            this.fromUid = input.readInt64();
                            continue;
                        case 16:
                            this.bitField0 |= 2;
                            this.fromAppCode = input.readInt32();
                            continue;
                        case 26:
                            ByteString bs = input.readBytes();
                            this.bitField0 |= 4;
                            this.content = bs;
                            continue;
                        case 32:
                            this.bitField0 |= 8;
                            this.timestamp = input.readInt64();
                            continue;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Pull.msgDescriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Pull.msgFieldAccessorTable.ensureFieldAccessorsInitialized(Msg.class, Builder.class);
        }

        @Override
        public Parser<Msg> getParserForType() {
            return Msg.PARSER;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements MsgOrBuilder {

            private int bitField0;

            private long fromUid;

            private int fromAppCode;

            private Object content = "";

            private long timestamp;

            public static final Descriptors.Descriptor getDescriptor() {
                return Pull.msgDescriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Pull.msgFieldAccessorTable.ensureFieldAccessorsInitialized(Msg.class, Msg.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.fromUid = 0L;
                this.bitField0 &= -2;
                this.fromAppCode = 0;
                this.bitField0 &= -3;
                this.content = "";
                this.bitField0 &= -5;
                this.timestamp = 0L;
                this.bitField0 &= -9;
                return this;
            }

            @Override
            public Builder clone() {
                return Builder.create().mergeFrom(this.buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Pull.msgDescriptor;
            }

            @Override
            public Msg getDefaultInstanceForType() {
                return Msg.getDefaultInstance();
            }

            @Override
            public Msg build() {
                Msg result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public Msg buildPartial() {
                Msg result = new Msg(this);
                int fromBitField = this.bitField0;
                int toBitField = 0;
                if ((fromBitField & 1) == 1) {
                    toBitField |= 1;
                }
                result.fromUid = this.fromUid;
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                result.fromAppCode = this.fromAppCode;
                if ((fromBitField & 4) == 4) {
                    toBitField |= 4;
                }
                result.content = this.content;
                if ((fromBitField & 8) == 8) {
                    toBitField |= 8;
                }
                result.timestamp = this.timestamp;
                result.bitField0 = toBitField;
                this.onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof Msg) {
                    return this.mergeFrom((Msg) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Msg other) {
                if (other == Msg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasFromUid()) {
                    this.setFromUid(other.getFromUid());
                }
                if (other.hasFromAppCode()) {
                    this.setFromAppCode(other.getFromAppCode());
                }
                if (other.hasContent()) {
                    this.bitField0 |= 4;
                    this.content = other.content;
                    this.onChanged();
                }
                if (other.hasTimestamp()) {
                    this.setTimestamp(other.getTimestamp());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Msg parsedMessage = null;
                try {
                    parsedMessage = Msg.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Msg) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasFromUid() {
                return (this.bitField0 & 1) == 1;
            }

            @Override
            public long getFromUid() {
                return this.fromUid;
            }

            public Builder setFromUid(long value) {
                this.bitField0 |= 1;
                this.fromUid = value;
                this.onChanged();
                return this;
            }

            public Builder clearFromUid() {
                this.bitField0 &= -2;
                this.fromUid = 0L;
                this.onChanged();
                return this;
            }

            @Override
            public boolean hasFromAppCode() {
                return (this.bitField0 & 2) == 2;
            }

            @Override
            public int getFromAppCode() {
                return this.fromAppCode;
            }

            public Builder setFromAppCode(int value) {
                this.bitField0 |= 2;
                this.fromAppCode = value;
                this.onChanged();
                return this;
            }

            public Builder clearFromAppCode() {
                this.bitField0 &= -3;
                this.fromAppCode = 0;
                this.onChanged();
                return this;
            }

            @Override
            public boolean hasContent() {
                return (this.bitField0 & 4) == 4;
            }

            @Override
            public String getContent() {
                Object ref = this.content;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.content = s;
                    }
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getContentBytes() {
                Object ref = this.content;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.content = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setContent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 4;
                this.content = value;
                this.onChanged();
                return this;
            }

            public Builder clearContent() {
                this.bitField0 &= -5;
                this.content = Msg.getDefaultInstance().getContent();
                this.onChanged();
                return this;
            }

            public Builder setContentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 4;
                this.content = value;
                this.onChanged();
                return this;
            }

            @Override
            public boolean hasTimestamp() {
                return (this.bitField0 & 8) == 8;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp;
            }

            public Builder setTimestamp(long value) {
                this.bitField0 |= 8;
                this.timestamp = value;
                this.onChanged();
                return this;
            }

            public Builder clearTimestamp() {
                this.bitField0 &= -9;
                this.timestamp = 0L;
                this.onChanged();
                return this;
            }
        }

        protected Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

    }

    public interface PullReqOrBuilder extends MessageOrBuilder {

        boolean hasOffset();

        long getOffset();

        boolean hasLimit();

        int getLimit();
    }

    public static final class PullReq extends GeneratedMessage implements PullReqOrBuilder {

        private static final PullReq DEFAULT_INSTANCE = new PullReq(true);

        public static Parser<PullReq> PARSER = new AbstractParser<PullReq>() {

            @Override
            public PullReq parsePartialFrom(CodedInputStream cis, ExtensionRegistryLite elr) throws InvalidProtocolBufferException {
                return this.parsePullReq(cis, elr);
            }

            public PullReq parsePullReq(CodedInputStream cis, ExtensionRegistryLite elr) throws InvalidProtocolBufferException {
                return new PullReq(cis, elr);
            }
        };

        private int bitField0;

        public static final int OFFSET_FIELD_NUMBER = 1;

        private long offset;

        public static final int LIMIT_FIELD_NUMBER = 2;

        private int limit;

        private void initFields() {
            this.offset = 0L;
            this.limit = 10;
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
            }
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeInt64(1, this.offset);
            }
            if ((this.bitField0 & 2) == 2) {
                output.writeInt32(2, this.limit);
            }
            this.getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                size += CodedOutputStream.computeInt64Size(1, this.offset);
            }
            if ((this.bitField0 & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.limit);
            }
            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static PullReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PullReq.PARSER.parseFrom(data);
        }

        public static PullReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PullReq.PARSER.parseFrom(data, extensionRegistry);
        }

        public static PullReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PullReq.PARSER.parseFrom(data);
        }

        public static PullReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PullReq.PARSER.parseFrom(data, extensionRegistry);
        }

        public static PullReq parseFrom(InputStream input) throws IOException {
            return PullReq.PARSER.parseFrom(input);
        }

        public static PullReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PullReq.PARSER.parseFrom(input, extensionRegistry);
        }

        public static PullReq parseDelimitedFrom(InputStream input) throws IOException {
            return PullReq.PARSER.parseDelimitedFrom(input);
        }

        public static PullReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PullReq.PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static PullReq parseFrom(CodedInputStream input) throws IOException {
            return PullReq.PARSER.parseFrom(input);
        }

        public static PullReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PullReq.PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return PullReq.newBuilder();
        }

        public static Builder newBuilder(PullReq prototype) {
            return PullReq.newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return PullReq.newBuilder(this);
        }

        @Override
        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        static {
            PullReq.DEFAULT_INSTANCE.initFields();
        }

        @Override
        public boolean hasOffset() {
            return (this.bitField0 & 1) == 1;
        }

        @Override
        public long getOffset() {
            return this.offset;
        }

        @Override
        public boolean hasLimit() {
            return (this.bitField0 & 2) == 2;
        }

        @Override
        public int getLimit() {
            return this.limit;
        }

        private PullReq(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private PullReq(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static PullReq getDefaultInstance() {
            return PullReq.DEFAULT_INSTANCE;
        }

        @Override
        public PullReq getDefaultInstanceForType() {
            return PullReq.DEFAULT_INSTANCE;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PullReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            continue;
                        case 8:
                            this.bitField0 |= 1;
                            this.offset = input.readInt64();
                            continue;
                        case 16:
                            this.bitField0 |= 2;
                            this.limit = input.readInt32();
                            continue;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Pull.reqDescriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Pull.reqFieldAccessorTable.ensureFieldAccessorsInitialized(PullReq.class, Builder.class);
        }

        @Override
        public Parser<PullReq> getParserForType() {
            return PullReq.PARSER;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PullReqOrBuilder {

            private int bitField0;

            private long offset;

            private int limit = 10;

            public static final Descriptors.Descriptor getDescriptor() {
                return Pull.reqDescriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Pull.reqFieldAccessorTable.ensureFieldAccessorsInitialized(PullReq.class, PullReq.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.offset = 0L;
                this.bitField0 &= -2;
                this.limit = 10;
                this.bitField0 &= -3;
                return this;
            }

            @Override
            public Builder clone() {
                return Builder.create().mergeFrom(this.buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Pull.reqDescriptor;
            }

            @Override
            public PullReq getDefaultInstanceForType() {
                return PullReq.getDefaultInstance();
            }

            @Override
            public PullReq build() {
                PullReq result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public PullReq buildPartial() {
                PullReq result = new PullReq(this);
                int fromBitField = this.bitField0;
                int toBitField = 0;
                if ((fromBitField & 1) == 1) {
                    toBitField |= 1;
                }
                result.offset = this.offset;
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                result.limit = this.limit;
                result.bitField0 = toBitField;
                this.onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof PullReq) {
                    return this.mergeFrom((PullReq) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PullReq other) {
                if (other == PullReq.getDefaultInstance()) {
                    return this;
                }
                if (other.hasOffset()) {
                    this.setOffset(other.getOffset());
                }
                if (other.hasLimit()) {
                    this.setLimit(other.getLimit());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PullReq parsedMessage = null;
                try {
                    parsedMessage = PullReq.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PullReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasOffset() {
                return (this.bitField0 & 1) == 1;
            }

            @Override
            public long getOffset() {
                return this.offset;
            }

            public Builder setOffset(long value) {
                this.bitField0 |= 1;
                this.offset = value;
                this.onChanged();
                return this;
            }

            public Builder clearOffset() {
                this.bitField0 &= -2;
                this.offset = 0L;
                this.onChanged();
                return this;
            }

            @Override
            public boolean hasLimit() {
                return (this.bitField0 & 2) == 2;
            }

            @Override
            public int getLimit() {
                return this.limit;
            }

            public Builder setLimit(int value) {
                this.bitField0 |= 2;
                this.limit = value;
                this.onChanged();
                return this;
            }

            public Builder clearLimit() {
                this.bitField0 &= -3;
                this.limit = 10;
                this.onChanged();
                return this;
            }
        }

        protected Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

    }

    public interface PullRespOrBuilder extends MessageOrBuilder {

        boolean hasNextOffset();

        long getNextOffset();

        List<Msg> getMsgListList();

        Msg getMsgList(int index);

        int getMsgListCount();

        List<? extends MsgOrBuilder> getMsgListOrBuilderList();

        MsgOrBuilder getMsgListOrBuilder(int index);
    }

    public static final class PullResp extends GeneratedMessage implements PullRespOrBuilder {

        private static final PullResp DEFAULT_INSTANCE = new PullResp(true);

        public static Parser<PullResp> PARSER = new AbstractParser<PullResp>() {

            @Override
            public PullResp parsePartialFrom(CodedInputStream cis, ExtensionRegistryLite elr) throws InvalidProtocolBufferException {
                return this.parsePullResp(cis, elr);
            }

            public PullResp parsePullResp(CodedInputStream cis, ExtensionRegistryLite elr) throws InvalidProtocolBufferException {
                return new PullResp(cis, elr);
            }
        };

        private int bitField0;

        public static final int NEXTOFFSET_FIELD_NUMBER = 1;

        private long nextOffset;

        public static final int MSGLIST_FIELD_NUMBER = 2;

        private List<Msg> msgList;

        private void initFields() {
            this.nextOffset = 0L;
            this.msgList = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
            }
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0 & 1) == 1) {
                output.writeInt64(1, this.nextOffset);
            }
            for (int i = 0; i < this.msgList.size(); ++i) {
                output.writeMessage(2, this.msgList.get(i));
            }
            this.getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                size += CodedOutputStream.computeInt64Size(1, this.nextOffset);
            }
            for (int i = 0; i < this.msgList.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(2, this.msgList.get(i));
            }
            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static PullResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PullResp.PARSER.parseFrom(data);
        }

        public static PullResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PullResp.PARSER.parseFrom(data, extensionRegistry);
        }

        public static PullResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PullResp.PARSER.parseFrom(data);
        }

        public static PullResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PullResp.PARSER.parseFrom(data, extensionRegistry);
        }

        public static PullResp parseFrom(InputStream input) throws IOException {
            return PullResp.PARSER.parseFrom(input);
        }

        public static PullResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PullResp.PARSER.parseFrom(input, extensionRegistry);
        }

        public static PullResp parseDelimitedFrom(InputStream input) throws IOException {
            return PullResp.PARSER.parseDelimitedFrom(input);
        }

        public static PullResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PullResp.PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static PullResp parseFrom(CodedInputStream input) throws IOException {
            return PullResp.PARSER.parseFrom(input);
        }

        public static PullResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PullResp.PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return PullResp.newBuilder();
        }

        public static Builder newBuilder(PullResp prototype) {
            return PullResp.newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return PullResp.newBuilder(this);
        }

        @Override
        protected Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return this.createBuilder(parent);
        }

        static {
            PullResp.DEFAULT_INSTANCE.initFields();
        }

        @Override
        public boolean hasNextOffset() {
            return (this.bitField0 & 1) == 1;
        }

        @Override
        public long getNextOffset() {
            return this.nextOffset;
        }

        @Override
        public List<Msg> getMsgListList() {
            return this.msgList;
        }

        @Override
        public List<? extends MsgOrBuilder> getMsgListOrBuilderList() {
            return this.msgList;
        }

        @Override
        public int getMsgListCount() {
            return this.msgList.size();
        }

        @Override
        public Msg getMsgList(int index) {
            return this.msgList.get(index);
        }

        @Override
        public MsgOrBuilder getMsgListOrBuilder(int index) {
            return this.msgList.get(index);
        }

        private PullResp(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private PullResp(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static PullResp getDefaultInstance() {
            return PullResp.DEFAULT_INSTANCE;
        }

        @Override
        public PullResp getDefaultInstanceForType() {
            return PullResp.DEFAULT_INSTANCE;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PullResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            continue;
                        case 8:
                            this.bitField0 |= 1;
                            this.nextOffset = input.readInt64();
                            continue;
                        case 18:
                            if ((mutable_bitField0_ & 0x2) != 0x2) {
                                this.msgList = new ArrayList<Msg>();
                                mutable_bitField0_ |= 0x2;
                            }
                            this.msgList.add(input.readMessage(Msg.PARSER, extensionRegistry));
                            continue;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x2) == 0x2) {
                    this.msgList = Collections.unmodifiableList(this.msgList);
                }
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Pull.respDescriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Pull.respFieldAccessorTable.ensureFieldAccessorsInitialized(PullResp.class, Builder.class);
        }

        @Override
        public Parser<PullResp> getParserForType() {
            return PullResp.PARSER;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PullRespOrBuilder {

            private int bitField0;

            private long nextOffset;

            private List<Msg> msgList;

            private RepeatedFieldBuilder<Msg, Msg.Builder, MsgOrBuilder> msgListBuilder;

            public static final Descriptors.Descriptor getDescriptor() {
                return Pull.respDescriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Pull.respFieldAccessorTable.ensureFieldAccessorsInitialized(PullResp.class, PullResp.Builder.class);
            }

            private Builder() {
                this.msgList = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.msgList = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    this.getMsgListFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.nextOffset = 0L;
                this.bitField0 &= -2;
                if (this.msgListBuilder == null) {
                    this.msgList = Collections.emptyList();
                    this.bitField0 &= -3;
                } else {
                    this.msgListBuilder.clear();
                }
                return this;
            }

            @Override
            public Builder clone() {
                return Builder.create().mergeFrom(this.buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Pull.respDescriptor;
            }

            @Override
            public PullResp getDefaultInstanceForType() {
                return PullResp.getDefaultInstance();
            }

            @Override
            public PullResp build() {
                PullResp result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public PullResp buildPartial() {
                PullResp result = new PullResp(this);
                int fromBitField = this.bitField0;
                int toBitField = 0;
                if ((fromBitField & 1) == 1) {
                    toBitField |= 1;
                }
                result.nextOffset = this.nextOffset;
                if (this.msgListBuilder == null) {
                    if ((this.bitField0 & 0x2) == 0x2) {
                        this.msgList = Collections.unmodifiableList(this.msgList);
                        this.bitField0 &= -3;
                    }
                    result.msgList = this.msgList;
                } else {
                    result.msgList = this.msgListBuilder.build();
                }
                result.bitField0 = toBitField;
                this.onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof PullResp) {
                    return this.mergeFrom((PullResp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PullResp other) {
                if (other == PullResp.getDefaultInstance()) {
                    return this;
                }
                if (other.hasNextOffset()) {
                    this.setNextOffset(other.getNextOffset());
                }
                if (this.msgListBuilder == null) {
                    if (!other.msgList.isEmpty()) {
                        if (this.msgList.isEmpty()) {
                            this.msgList = other.msgList;
                            this.bitField0 &= -3;
                        } else {
                            this.ensureMsgListIsMutable();
                            this.msgList.addAll(other.msgList);
                        }
                        this.onChanged();
                    }
                } else if (!other.msgList.isEmpty()) {
                    if (this.msgListBuilder.isEmpty()) {
                        this.msgListBuilder.dispose();
                        this.msgListBuilder = null;
                        this.msgList = other.msgList;
                        this.bitField0 &= -3;
                        this.msgListBuilder = (GeneratedMessage.alwaysUseFieldBuilders ? this.getMsgListFieldBuilder() : null);
                    } else {
                        this.msgListBuilder.addAllMessages(other.msgList);
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PullResp parsedMessage = null;
                try {
                    parsedMessage = PullResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PullResp) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasNextOffset() {
                return (this.bitField0 & 1) == 1;
            }

            @Override
            public long getNextOffset() {
                return this.nextOffset;
            }

            public Builder setNextOffset(long value) {
                this.bitField0 |= 1;
                this.nextOffset = value;
                this.onChanged();
                return this;
            }

            public Builder clearNextOffset() {
                this.bitField0 &= -2;
                this.nextOffset = 0L;
                this.onChanged();
                return this;
            }

            private void ensureMsgListIsMutable() {
                if ((this.bitField0 & 0x2) != 0x2) {
                    List<Msg> tmp = new ArrayList<Msg>(this.msgList);
                    this.msgList = tmp;
                    this.bitField0 |= 0x2;
                }
            }

            @Override
            public List<Msg> getMsgListList() {
                return (this.msgListBuilder == null) ? Collections.unmodifiableList(this.msgList) : this.msgListBuilder.getMessageList();
            }

            @Override
            public int getMsgListCount() {
                return (this.msgListBuilder == null) ? this.msgList.size() : this.msgListBuilder.getCount();
            }

            @Override
            public Msg getMsgList(int index) {
                return (this.msgListBuilder == null) ? this.msgList.get(index) : this.msgListBuilder.getMessage(index);
            }

            public Builder setMsgList(int index, Msg value) {
                if (this.msgListBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.ensureMsgListIsMutable();
                    this.msgList.set(index, value);
                    this.onChanged();
                } else {
                    this.msgListBuilder.setMessage(index, value);
                }
                return this;
            }

            public Builder setMsgList(int index, Msg.Builder builderForValue) {
                if (this.msgListBuilder == null) {
                    this.ensureMsgListIsMutable();
                    this.msgList.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.msgListBuilder.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addMsgList(Msg value) {
                if (this.msgListBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.ensureMsgListIsMutable();
                    this.msgList.add(value);
                    this.onChanged();
                } else {
                    this.msgListBuilder.addMessage(value);
                }
                return this;
            }

            public Builder addMsgList(int index, Msg value) {
                if (this.msgListBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.ensureMsgListIsMutable();
                    this.msgList.add(index, value);
                    this.onChanged();
                } else {
                    this.msgListBuilder.addMessage(index, value);
                }
                return this;
            }

            public Builder addMsgList(Msg.Builder builderForValue) {
                if (this.msgListBuilder == null) {
                    this.ensureMsgListIsMutable();
                    this.msgList.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.msgListBuilder.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addMsgList(int index, Msg.Builder builderForValue) {
                if (this.msgListBuilder == null) {
                    this.ensureMsgListIsMutable();
                    this.msgList.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.msgListBuilder.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllMsgList(Iterable<? extends Msg> values) {
                if (this.msgListBuilder == null) {
                    this.ensureMsgListIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.msgList);
                    this.onChanged();
                } else {
                    this.msgListBuilder.addAllMessages(values);
                }
                return this;
            }

            public Builder clearMsgList() {
                if (this.msgListBuilder == null) {
                    this.msgList = Collections.emptyList();
                    this.bitField0 &= -3;
                    this.onChanged();
                } else {
                    this.msgListBuilder.clear();
                }
                return this;
            }

            public Builder removeMsgList(int index) {
                if (this.msgListBuilder == null) {
                    this.ensureMsgListIsMutable();
                    this.msgList.remove(index);
                    this.onChanged();
                } else {
                    this.msgListBuilder.remove(index);
                }
                return this;
            }

            public Msg.Builder getMsgListBuilder(int index) {
                return this.getMsgListFieldBuilder().getBuilder(index);
            }

            @Override
            public MsgOrBuilder getMsgListOrBuilder(int index) {
                return (this.msgListBuilder == null) ? this.msgList.get(index) : this.msgListBuilder.getMessageOrBuilder(index);
            }

            @Override
            public List<? extends MsgOrBuilder> getMsgListOrBuilderList() {
                return (this.msgListBuilder != null) ? this.msgListBuilder.getMessageOrBuilderList() : Collections.unmodifiableList(this.msgList);
            }

            public Msg.Builder addMsgListBuilder() {
                return this.getMsgListFieldBuilder().addBuilder(Msg.getDefaultInstance());
            }

            public Msg.Builder addMsgListBuilder(int index) {
                return this.getMsgListFieldBuilder().addBuilder(index, Msg.getDefaultInstance());
            }

            public List<Msg.Builder> getMsgListBuilderList() {
                return this.getMsgListFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<Msg, Msg.Builder, MsgOrBuilder> getMsgListFieldBuilder() {
                if (this.msgListBuilder == null) {
                    this.msgListBuilder = new RepeatedFieldBuilder<Msg, Msg.Builder, MsgOrBuilder>(this.msgList, (this.bitField0 & 0x2) == 0x2, this.getParentForChildren(), this.isClean());
                    this.msgList = null;
                }
                return this.msgListBuilder;
            }
        }

        protected Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

    }
}
