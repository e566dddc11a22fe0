/*
 * Immutable profile message with an optional name and a required active flag, built through the
 * nested builder. The builder sets bit 0x1 for name and 0x2 for active. buildPartial copies both
 * values and that mask into a new message, and build rejects the message unless active is present.
 * toBuilder and clone merge a message's present fields back into a fresh builder.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public final class Profile extends GeneratedMessage implements ProfileOrBuilder {
    private static final Profile defaultInstance;
    private final UnknownFieldSet unknownFields;
    private Object name;
    private boolean active;
    /**
     * Bit 0x1 marks name present and bit 0x2 marks active present.
     */
    private int presenceBits;
    /**
     * Holds -1 until isInitialized first runs, then 0 if incomplete or 1 if complete.
     */
    private byte memoizedIsInitialized;

    private Profile(final GeneratedMessage.Builder<?> builder) {
        super((GeneratedMessage.Builder<?>)builder);
        this.memoizedIsInitialized = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    private Profile(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Merges prototype's present fields into a new builder; the default instance yields an empty
     * builder.
     */
    public static ProfileBuilder toBuilder(final Profile prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static Profile getDefaultInstance() {
        return Profile.defaultInstance;
    }

    private void initFields() {
        this.name = "";
        this.active = false;
    }

    public static ProfileBuilder newBuilder() {
        return ProfileBuilder.create();
    }

    public boolean getActive() {
        return this.active;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public boolean hasActive() {
        return (this.presenceBits & 0x2) == 0x2;
    }

    public boolean hasName() {
        return (this.presenceBits & 0x1) == 0x1;
    }

    /**
     * Only active is required: a mask of 0x1 gives false, while 0x2 or 0x3 gives true. The answer
     * is cached.
     */
    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        if (!this.hasActive()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    static {
        // Runs when the class loads and leaves the default instance with an empty name, active
        // false and no presence bits.
        new AbstractParser<Profile>() {
        };
        (defaultInstance = new Profile(true)).initFields();
    }

    public static final class ProfileBuilder extends GeneratedMessage.Builder<ProfileBuilder> implements ProfileOrBuilder {
        private int builderBits;
        private Object name;
        private boolean active;

        private ProfileBuilder() {
            this.name = "";
            this.maybeForceBuilderInit();
        }

        private static ProfileBuilder create() {
            return new ProfileBuilder();
        }

        private void maybeForceBuilderInit() {
            if (GeneratedMessage.alwaysUseFieldBuilders) {}
        }

        /**
         * Overwrites only the fields present in other. The name is assigned and its bit set
         * directly, without a null check.
         */
        public ProfileBuilder mergeFrom(final Profile other) {
            if (other == Profile.getDefaultInstance()) {
                return this;
            }
            if (other.hasName()) {
                this.builderBits |= 0x1;
                this.name = other.name;
                this.onChanged();
            }
            if (other.hasActive()) {
                this.setActive(other.getActive());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
        }

        public ProfileBuilder setActive(final boolean value) {
            this.builderBits |= 0x2;
            this.active = value;
            this.onChanged();
            return this;
        }

        /**
         * Throws when active was never set, even if a name was merged in.
         */
        public Profile build() {
            final Profile result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies both values regardless of their bits; the resulting mask equals builderBits.
         */
        public Profile buildPartial() {
            final Profile result = new Profile(this);
            int bitsCopy = this.builderBits;
            if ((bitsCopy & 0x1) == 0x1) {
                bitsCopy |= 0x1;
            }
            result.name = this.name;
            if ((bitsCopy & 0x2) == 0x2) {
                bitsCopy |= 0x2;
            }
            result.active = this.active;
            result.presenceBits = bitsCopy;
            this.onBuilt();
            return result;
        }

        /**
         * Returns a fresh builder with the same values and bits, independent of this one.
         */
        @Override
        public ProfileBuilder clone() {
            return create().mergeFrom(this.buildPartial());
        }
    }
}
