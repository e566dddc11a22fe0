/*
 * Immutable-style message that carries one optional nested Task profile, plus a Builder that
 * assembles it. A Builder comes from newBuilder or toBuilder and is filled through mergeFrom or
 * mergeProfile. buildPartial then copies the builder's presence bit and profile into a new
 * instance. The shared defaultInstance has no presence bits set and holds the default Task, and
 * mergeFrom treats it as an empty message. isInitialized consults the nested profile's own check
 * only when the profile is marked present.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public final class AccountInfo extends
        GeneratedMessage implements
        AccountInfoOrBuilder {
    private static final AccountInfo defaultInstance;
    /**
     * Presence bits, where bit 1 means profile was explicitly set. hasProfile can therefore be
     * false while getProfile still returns the default Task.
     */
    private int bitField0;
    private Task profile;
    /**
     * Three-state cache for isInitialized: -1 means not yet computed, 0 means false and 1 means
     * true.
     */
    private byte memoizedIsInitialized = -1;
    private final UnknownFieldSet unknownFields;

    static {
        new AbstractParser<AccountInfo>() {};
        // The noInit constructor leaves profile null, so initFields has to run straight after it;
        // otherwise getProfile on the default instance would return null instead of the default
        // Task.
        defaultInstance = new AccountInfo(true);
        defaultInstance.initFields();
    }

    // Use AccountInfo.newBuilder() to construct.
    private AccountInfo(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    private AccountInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static Builder toBuilder(AccountInfo prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static AccountInfo getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        profile = Task.getDefaultInstance();
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public Task getProfile() {
        return profile;
    }

    public final UnknownFieldSet unknownFieldSet() {
        return this.unknownFields;
    }

    public boolean hasProfile() {
        return ((bitField0 & 1) == 1);
    }

    /**
     * An absent profile passes. A present profile must pass its own isInitialized. Every path
     * stores its answer in memoizedIsInitialized, so the nested check runs at most once per
     * instance.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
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
            AccountInfoOrBuilder {
        private int bitField0;
        /**
         * After getProfileFieldBuilder creates this builder, the plain profile field is set to
         * null. From then on, merges and buildPartial go through profileBuilder.
         */
        private com.google.protobuf.SingleFieldBuilder<Task, Task.Builder, TaskOrBuilder>
              profileBuilder;
        private Task profile = Task.getDefaultInstance();

        // Construct using account.proto.AccountInfo.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        private com.google.protobuf.SingleFieldBuilder<
              Task, Task.Builder, TaskOrBuilder>
        getProfileFieldBuilder() {
            // Created lazily and seeded with the current profile and the parent from
            // getParentForChildren. Nulling profile afterwards leaves one holder of the value.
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

        public Builder mergeFrom(AccountInfo other) {
            // Identity check against the shared default instance, which has no presence bits and
            // the default unknown field set, so merging it would change nothing.
            if (other == AccountInfo.getDefaultInstance()) {
                return this;
            }
            if (other.hasProfile()) {
                mergeProfile(other.getProfile());
            }
            this.mergeUnknownFields(other.unknownFieldSet());
            return this;
        }

        /**
         * Without a field builder, a profile that is already marked set and is not the default
         * Task is combined with value through Task.toBuilder, mergeFrom and buildPartial instead
         * of being replaced. An unset or default profile is simply replaced by value. The presence
         * bit is set on every path.
         */
        public Builder mergeProfile(Task value) {
            if (profileBuilder == null) {
                // Merge into an already set, non-default profile
                if (((bitField0 & 1) == 1) &&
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
            bitField0 |= 1;
            return this;
        }

        public AccountInfo buildPartial() {
            AccountInfo result = new AccountInfo(this);
            int from_bitField0 = bitField0;
            int to_bitField0 = 0;
            // Only bit 1 is carried over. When profileBuilder exists, its build result is used,
            // because the plain profile field was nulled.
            if (((from_bitField0 & 1) == 1)) {
                to_bitField0 |= 1;
            }
            if (profileBuilder == null) {
                result.profile = this.profile;
            } else {
                result.profile = profileBuilder.build();
            }
            result.bitField0 = to_bitField0;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Round-trips through buildPartial and mergeFrom, so the new builder gets the same
            // present fields and unknown fields.
            return create().mergeFrom(buildPartial());
        }
    }
}
