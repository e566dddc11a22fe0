/*
 * Message answering an authentication request with a Status, an optional nested Task profile and a
 * retry delay, plus a Builder that assembles it. The Builder collects values through setStatus,
 * setRetryDelay, mergeProfile and mergeFrom, each of which sets a presence bit. buildPartial
 * copies those bits and values into a new message. isInitialized requires status, and also
 * requires the profile's own check to pass when a profile is present. The profile is held either
 * as a plain Task or, once getProfileFieldBuilder has run, only inside profileBuilder.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

public final class AuthResponse extends
        GeneratedMessage implements
        AuthResponseOrBuilder {
    private static final AuthResponse defaultInstance;
    /**
     * Presence bits: status 1, profile 2, retryDelay 4.
     */
    private int bitField0;
    private Status status;
    private Task profile;
    private int retryDelay;
    private byte memoizedIsInitialized = -1;
    private final UnknownFieldSet unknownFields;

    static {
        new AbstractParser<AuthResponse>() {};
        defaultInstance = new AuthResponse(true);
        defaultInstance.initFields();
    }

    // Use AuthResponse.newBuilder() to construct.
    private AuthResponse(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    private AuthResponse(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static Builder toBuilder(AuthResponse prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static AuthResponse getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        status = Status.OK;
        profile = Task.getDefaultInstance();
        retryDelay = 0;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public Status getStatus() {
        return status;
    }

    public Task getProfile() {
        return profile;
    }

    public final UnknownFieldSet unknownFieldSet() {
        return this.unknownFields;
    }

    public boolean hasRetryDelay() {
        return ((bitField0 & 4) == 4);
    }

    public boolean hasStatus() {
        return ((bitField0 & 1) == 1);
    }

    public boolean hasProfile() {
        return ((bitField0 & 2) == 2);
    }

    /**
     * A message with no status fails. A present profile must also pass its own isInitialized.
     * Whichever answer is reached is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }

        if (!hasStatus()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (hasProfile()) {
            if (!getProfile().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            AuthResponseOrBuilder {
        private int bitField0;
        /**
         * Once created, this builder owns the profile, and the plain profile field is null.
         * mergeProfile and buildPartial pick their branch based on whether this is null.
         */
        private com.google.protobuf.SingleFieldBuilder<Task, Task.Builder, TaskOrBuilder>
              profileBuilder;
        private int retryDelay;
        private Status status = Status.OK;
        /**
         * Starts as the default Task, so a builder that never touches the profile builds a message
         * whose getProfile returns that default while hasProfile is false.
         */
        private Task profile = Task.getDefaultInstance();

        // Construct using account.proto.AuthResponse.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        private com.google.protobuf.SingleFieldBuilder<
              Task, Task.Builder, TaskOrBuilder>
        getProfileFieldBuilder() {
            if (profileBuilder == null) {
                profileBuilder = new com.google.protobuf.SingleFieldBuilder<
                      Task, Task.Builder, TaskOrBuilder>(
                      profile,
                      getParentForChildren(),
                      isClean());
                profile = null;
            }
            return profileBuilder;
        }

        private void maybeForceBuilderInitialization() {
            if (alwaysUseFieldBuilders) {
                getProfileFieldBuilder();
            }
        }

        /**
         * Any int is stored, including 0, and bit 4 is set even for 0, so hasRetryDelay separates
         * an explicit 0 from an unset value.
         */
        public Builder setRetryDelay(int value) {
            bitField0 |= 4;
            this.retryDelay = value;
            onChanged();
            return this;
        }

        public Builder setStatus(Status value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 1;
            this.status = value;
            onChanged();
            return this;
        }

        /**
         * Fields are applied in declaration order. A present profile is merged rather than
         * replaced, while status and retryDelay overwrite.
         */
        public Builder mergeFrom(AuthResponse other) {
            if (other == AuthResponse.getDefaultInstance()) {
                return this;
            }
            if (other.hasStatus()) {
                setStatus(other.getStatus());
            }
            if (other.hasProfile()) {
                mergeProfile(other.getProfile());
            }
            if (other.hasRetryDelay()) {
                setRetryDelay(other.getRetryDelay());
            }
            this.mergeUnknownFields(other.unknownFieldSet());
            return this;
        }

        /**
         * Without a field builder, an already set non-default profile is combined with value
         * through Task.toBuilder, mergeFrom and buildPartial. Otherwise value replaces it. With a
         * field builder, the merge is delegated to it. Bit 2 is set either way.
         */
        public Builder mergeProfile(Task value) {
            if (profileBuilder == null) {
                // Merge into an already set, non-default profile
                if (((bitField0 & 2) == 2) &&
                      profile != Task.getDefaultInstance()) {
                    Task.Builder merged = Task.toBuilder(profile);
                    merged.mergeFrom(value);
                    value = merged.buildPartial();
                }
                profile = value;
                onChanged();
            } else {
                profileBuilder.mergeFrom(value);
            }
            bitField0 |= 2;
            return this;
        }

        /**
         * For example, setStatus(CALL_LATER) then setRetryDelay(30) gives bitField0 = 1 | 4 = 5.
         * The result then reports hasStatus and hasRetryDelay but not hasProfile, and, with no
         * field builder, holds the default Task.
         */
        public AuthResponse buildPartial() {
            AuthResponse result = new AuthResponse(this);
            int from_bitField0 = bitField0;
            int to_bitField0 = 0;
            if (((from_bitField0 & 1) == 1)) {
                to_bitField0 |= 1;
            }
            result.status = this.status;
            if (((from_bitField0 & 2) == 2)) {
                to_bitField0 |= 2;
            }
            if (profileBuilder == null) {
                result.profile = this.profile;
            } else {
                result.profile = profileBuilder.build();
            }
            if (((from_bitField0 & 4) == 4)) {
                to_bitField0 |= 4;
            }
            result.retryDelay = this.retryDelay;
            result.bitField0 = to_bitField0;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Copies present fields and unknown fields into a fresh builder through buildPartial
            // and mergeFrom.
            return create().mergeFrom(buildPartial());
        }
    }

    /**
     * Outcome codes numbered 0 to 5, from OK through SERVER_FAULT. OK is also the default status
     * when none is set.
     */
    public enum Status
          implements ProtocolMessageEnum {
        /**
         * <code>OK = 0;</code>
         */
        OK(0, 0),
        /**
         * <code>BAD_PASSWORD = 1;</code>
         */
        BAD_PASSWORD(1, 1),
        /**
         * <code>CALL_LATER = 2;</code>
         */
        CALL_LATER(2, 2),
        /**
         * <code>NAME_UNAVAILABLE = 3;</code>
         */
        NAME_UNAVAILABLE(3, 3),
        /**
         * <code>PROTOCOL_INCOMPATIBLE = 4;</code>
         */
        PROTOCOL_INCOMPATIBLE(4, 4),
        /**
         * <code>SERVER_FAULT = 5;</code>
         */
        SERVER_FAULT(5, 5),
        ;

        static {
            new Internal.EnumLiteMap<Status>() {};
            values();
        }

        private Status(int index, int value) {
        }
    }
}
