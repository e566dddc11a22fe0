/*
 * Holds an immutable settings message of nine optional fields plus unknown fields, built through
 * the nested builder. A builder records each set field in a bit mask. buildPartial copies all
 * values into a new message and hands that mask over as the message's presence bits, which the has
 * methods test. build adds a required-field check: timeout, retries, host and verbose must all be
 * present, and the result is cached in the message. toBuilder and clone go the other way, merging
 * a message's present fields into a fresh builder.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public final class ClientSettings extends GeneratedMessage implements ClientSettingsOrBuilder {
    /**
     * Shared empty instance made in the static block. Its presence bits stay zero, so every has
     * method returns false on it and isInitialized reports false.
     */
    private static final ClientSettings defaultInstance;
    /**
     * Taken from the builder when the message is built, or the empty set for the default instance.
     */
    private final UnknownFieldSet unknownFields;
    private int timeout;
    private int retries;
    private Object host;
    private boolean verbose;
    private Object userAgent;
    private Object path;
    private Object token;
    private Object region;
    private Object label;
    /**
     * Bit mask of present fields: 0x1 timeout, 0x2 retries, 0x4 host, 0x8 verbose, 0x10 userAgent,
     * 0x20 path, 0x40 token, 0x80 region, 0x100 label. buildPartial sets it equal to the builder's
     * mask.
     */
    private int presenceBits;
    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means a required field is missing, 1
     * means complete.
     */
    private byte memoizedIsInitialized;

    /**
     * Called only from buildPartial; the fields keep Java defaults until that method fills them in
     * right after.
     */
    private ClientSettings(final GeneratedMessage.Builder<?> builder) {
        super((GeneratedMessage.Builder<?>)builder);
        this.memoizedIsInitialized = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Called once by the static block for the default instance; the flag is ignored and initFields
     * supplies the values.
     */
    private ClientSettings(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Returns a fresh builder holding only the fields present in prototype. Passing the default
     * instance yields an empty builder because mergeFrom returns early on it.
     */
    public static ClientSettingsBuilder toBuilder(final ClientSettings prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static ClientSettings getDefaultInstance() {
        return ClientSettings.defaultInstance;
    }

    /**
     * Sets default values on the default instance only and leaves its presence bits at zero.
     */
    private void initFields() {
        this.timeout = 0;
        this.retries = 0;
        this.host = "";
        this.verbose = false;
        this.userAgent = "";
        this.path = "";
        this.token = "";
        this.region = "";
        this.label = "";
    }

    public static ClientSettingsBuilder newBuilder() {
        return ClientSettingsBuilder.create();
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getRetries() {
        return this.retries;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Each has method tests one bit of presenceBits. For example, a mask of 0x85 reports timeout,
     * host and region present.
     */
    public boolean hasRegion() {
        return (this.presenceBits & 0x80) == 0x80;
    }

    public boolean hasVerbose() {
        return (this.presenceBits & 0x8) == 0x8;
    }

    public boolean hasTimeout() {
        return (this.presenceBits & 0x1) == 0x1;
    }

    public boolean hasUserAgent() {
        return (this.presenceBits & 0x10) == 0x10;
    }

    public boolean hasPath() {
        return (this.presenceBits & 0x20) == 0x20;
    }

    public boolean hasLabel() {
        return (this.presenceBits & 0x100) == 0x100;
    }

    public boolean hasRetries() {
        return (this.presenceBits & 0x2) == 0x2;
    }

    public boolean hasToken() {
        return (this.presenceBits & 0x40) == 0x40;
    }

    public boolean hasHost() {
        return (this.presenceBits & 0x4) == 0x4;
    }

    /**
     * Checks the four required fields in order and caches the answer, so later calls return the
     * stored byte without checking again. For example, a mask of 0x7 fails at hasVerbose and
     * stores 0.
     */
    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        if (!this.hasTimeout()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasRetries()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasHost()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasVerbose()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    static {
        // Runs when the class loads and ends by creating the default instance and setting its
        // field defaults.
        new AbstractParser<ClientSettings>() {
        };
        (defaultInstance = new ClientSettings(true)).initFields();
    }

    /**
     * Mutable builder. Every setter sets its field's bit in builderBits and calls onChanged, and
     * buildPartial turns those bits into the message's presence bits.
     */
    public static final class ClientSettingsBuilder extends GeneratedMessage.Builder<ClientSettingsBuilder> implements ClientSettingsOrBuilder {
        /**
         * Uses the same bit layout as the message's presenceBits.
         */
        private int builderBits;
        private int timeout;
        private int retries;
        private Object host;
        private boolean verbose;
        private Object userAgent;
        private Object path;
        private Object token;
        private Object region;
        private Object label;

        /**
         * Text fields start empty while numeric and boolean fields keep Java defaults, matching
         * initFields.
         */
        private ClientSettingsBuilder() {
            this.host = "";
            this.userAgent = "";
            this.path = "";
            this.token = "";
            this.region = "";
            this.label = "";
            this.maybeForceBuilderInit();
        }

        private static ClientSettingsBuilder create() {
            return new ClientSettingsBuilder();
        }

        private void maybeForceBuilderInit() {
            if (GeneratedMessage.alwaysUseFieldBuilders) {}
        }

        /**
         * Copies only the fields that other marks present, overwriting this builder's values and
         * setting their bits; absent fields keep what this builder already had. Text fields are
         * assigned directly rather than through a setter, so no null check runs on them. Unknown
         * fields are merged last.
         */
        public ClientSettingsBuilder mergeFrom(final ClientSettings other) {
            // This is an identity check, not equality: an equal but distinct empty message still
            // goes through every step.
            if (other == ClientSettings.getDefaultInstance()) {
                return this;
            }
            if (other.hasTimeout()) {
                this.setTimeout(other.getTimeout());
            }
            if (other.hasRetries()) {
                this.setRetries(other.getRetries());
            }
            if (other.hasHost()) {
                this.builderBits |= 0x4;
                this.host = other.host;
                this.onChanged();
            }
            if (other.hasVerbose()) {
                this.setVerbose(other.getVerbose());
            }
            if (other.hasUserAgent()) {
                this.builderBits |= 0x10;
                this.userAgent = other.userAgent;
                this.onChanged();
            }
            if (other.hasPath()) {
                this.builderBits |= 0x20;
                this.path = other.path;
                this.onChanged();
            }
            if (other.hasToken()) {
                this.builderBits |= 0x40;
                this.token = other.token;
                this.onChanged();
            }
            if (other.hasRegion()) {
                this.builderBits |= 0x80;
                this.region = other.region;
                this.onChanged();
            }
            if (other.hasLabel()) {
                this.builderBits |= 0x100;
                this.label = other.label;
                this.onChanged();
            }
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
        }

        public ClientSettingsBuilder setTimeout(final int value) {
            this.builderBits |= 0x1;
            this.timeout = value;
            this.onChanged();
            return this;
        }

        public ClientSettingsBuilder setRetries(final int value) {
            this.builderBits |= 0x2;
            this.retries = value;
            this.onChanged();
            return this;
        }

        /**
         * Rejects null before any state changes, leaving the bit and the old value untouched.
         */
        public ClientSettingsBuilder setHost(final String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.builderBits |= 0x4;
            this.host = value;
            this.onChanged();
            return this;
        }

        public ClientSettingsBuilder setVerbose(final boolean value) {
            this.builderBits |= 0x8;
            this.verbose = value;
            this.onChanged();
            return this;
        }

        /**
         * Throws if timeout, retries, host or verbose was never set. For example, calling only
         * setTimeout and setHost gives bits 0x5, so hasRetries fails and the message is rejected.
         */
        public ClientSettings build() {
            final ClientSettings result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies every field value whether or not its bit is set, so unset fields carry the
         * builder's defaults. The final mask equals builderBits, because each test only re-sets a
         * bit that is already set. No required-field check runs here, so the result may report
         * isInitialized false.
         */
        public ClientSettings buildPartial() {
            final ClientSettings result = new ClientSettings(this);
            int bitsCopy = this.builderBits;
            if ((bitsCopy & 0x1) == 0x1) {
                bitsCopy |= 0x1;
            }
            result.timeout = this.timeout;
            if ((bitsCopy & 0x2) == 0x2) {
                bitsCopy |= 0x2;
            }
            result.retries = this.retries;
            if ((bitsCopy & 0x4) == 0x4) {
                bitsCopy |= 0x4;
            }
            result.host = this.host;
            if ((bitsCopy & 0x8) == 0x8) {
                bitsCopy |= 0x8;
            }
            result.verbose = this.verbose;
            if ((bitsCopy & 0x10) == 0x10) {
                bitsCopy |= 0x10;
            }
            result.userAgent = this.userAgent;
            if ((bitsCopy & 0x20) == 0x20) {
                bitsCopy |= 0x20;
            }
            result.path = this.path;
            if ((bitsCopy & 0x40) == 0x40) {
                bitsCopy |= 0x40;
            }
            result.token = this.token;
            if ((bitsCopy & 0x80) == 0x80) {
                bitsCopy |= 0x80;
            }
            result.region = this.region;
            if ((bitsCopy & 0x100) == 0x100) {
                bitsCopy |= 0x100;
            }
            result.label = this.label;
            result.presenceBits = bitsCopy;
            // Tells the base builder that a message has been built from it.
            this.onBuilt();
            return result;
        }

        /**
         * Builds a snapshot and merges it into a new builder. The copy has the same values and
         * bits, and later setters on either builder do not affect the other.
         */
        @Override
        public ClientSettingsBuilder clone() {
            return create().mergeFrom(this.buildPartial());
        }
    }
}
