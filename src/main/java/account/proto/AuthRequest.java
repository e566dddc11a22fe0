/*
 * Message describing one authentication request: the action, credentials, email, a timestamp,
 * device name, locale, a version, and read and write AccessLevel values. Each field has its own
 * presence bit in bitField0. The Builder's setters and mergeFrom set those bits, and buildPartial
 * copies every value together with the bits into a new message. build adds the check that action
 * and username were both set. A field that is never set carries the default from initFields, which
 * the Builder's field initializers repeat.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public final class AuthRequest extends
        GeneratedMessage implements
        AuthRequestOrBuilder {
    private static final AuthRequest defaultInstance;
    /**
     * Bit layout shared with Builder.bitField0: action 1, username 2, password 4, email 8,
     * timestamp 16, deviceName 32, locale 64, version 128, readVisibility 256, writeVisibility
     * 512.
     */
    private int bitField0;
    private AuthAction action;
    /**
     * String fields are typed Object. The shown setters store String values, and mergeFrom copies
     * the stored object directly rather than going through a getter.
     */
    private Object username;
    private Object password;
    private Object email;
    private long timestamp;
    private Object deviceName;
    private Object locale;
    private int version;
    private AccessLevel readVisibility;
    private AccessLevel writeVisibility;
    private byte memoizedIsInitialized = -1;
    private final UnknownFieldSet unknownFields;

    static {
        new AbstractParser<AuthRequest>() {};
        defaultInstance = new AuthRequest(true);
        defaultInstance.initFields();
    }

    // Use AuthRequest.newBuilder() to construct.
    private AuthRequest(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    private AuthRequest(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static Builder toBuilder(AuthRequest prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static AuthRequest getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Unset defaults are LOGIN, empty strings, timestamp 0, version 1, read PUBLIC and write
     * PRIVATE. The Builder starts from the same values, so an unset builder field and the default
     * instance agree.
     */
    private void initFields() {
        action = AuthAction.LOGIN;
        username = "";
        password = "";
        email = "";
        timestamp = 0L;
        deviceName = "";
        locale = "";
        version = 1;
        readVisibility = AccessLevel.PUBLIC;
        writeVisibility = AccessLevel.PRIVATE;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public AuthAction getAction() {
        return action;
    }

    public AccessLevel getWriteVisibility() {
        return writeVisibility;
    }

    public AccessLevel getReadVisibility() {
        return readVisibility;
    }

    public int getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public final UnknownFieldSet unknownFieldSet() {
        return this.unknownFields;
    }

    public boolean hasAction() {
        return ((bitField0 & 1) == 1);
    }

    public boolean hasWriteVisibility() {
        return ((bitField0 & 512) == 512);
    }

    public boolean hasReadVisibility() {
        return ((bitField0 & 256) == 256);
    }

    public boolean hasEmail() {
        return ((bitField0 & 8) == 8);
    }

    public boolean hasDeviceName() {
        return ((bitField0 & 32) == 32);
    }

    public boolean hasPassword() {
        return ((bitField0 & 4) == 4);
    }

    public boolean hasVersion() {
        return ((bitField0 & 128) == 128);
    }

    public boolean hasLocale() {
        return ((bitField0 & 64) == 64);
    }

    public boolean hasTimestamp() {
        return ((bitField0 & 16) == 16);
    }

    public boolean hasUsername() {
        return ((bitField0 & 2) == 2);
    }

    /**
     * Only action and username are required. Password, email and the remaining fields may be
     * absent. The result is cached after the first call.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }

        if (!hasAction()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasUsername()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            AuthRequestOrBuilder {
        /**
         * Same bit layout as the message's bitField0. buildPartial copies it bit for bit.
         */
        private int bitField0;
        private long timestamp;
        private AuthAction action = AuthAction.LOGIN;
        private Object username = "";
        private Object password = "";
        private Object email = "";
        private Object deviceName = "";
        private Object locale = "";
        private int version = 1;
        private AccessLevel readVisibility = AccessLevel.PUBLIC;
        private AccessLevel writeVisibility = AccessLevel.PRIVATE;

        // Construct using account.proto.AuthRequest.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        private void maybeForceBuilderInitialization() {
            if (alwaysUseFieldBuilders) {
            }
        }

        /**
         * Primitive setters take any value, including 0 and negatives, with no null check. Calling
         * one marks the field present even when the value equals the default, so setVersion(1)
         * makes hasVersion true.
         */
        public Builder setVersion(int value) {
            bitField0 |= 128;
            this.version = value;
            onChanged();
            return this;
        }

        public Builder setTimestamp(long value) {
            bitField0 |= 16;
            this.timestamp = value;
            onChanged();
            return this;
        }

        /**
         * Rejects null before touching the bits, so a failed call leaves the builder unchanged.
         */
        public Builder setWriteVisibility(AccessLevel value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 512;
            this.writeVisibility = value;
            onChanged();
            return this;
        }

        /**
         * Each field present in other overwrites this builder's value and sets its bit. Absent
         * fields are left alone. For example, a builder holding username "a" merged with a message
         * that sets only password "p" ends with both set and bitField0 = 2 | 4 = 6.
         */
        public Builder mergeFrom(AuthRequest other) {
            if (other == AuthRequest.getDefaultInstance()) {
                return this;
            }
            if (other.hasAction()) {
                setAction(other.getAction());
            }
            if (other.hasUsername()) {
                bitField0 |= 2;
                username = other.username;
                onChanged();
            }
            if (other.hasPassword()) {
                bitField0 |= 4;
                password = other.password;
                onChanged();
            }
            if (other.hasEmail()) {
                bitField0 |= 8;
                email = other.email;
                onChanged();
            }
            if (other.hasTimestamp()) {
                setTimestamp(other.getTimestamp());
            }
            if (other.hasDeviceName()) {
                bitField0 |= 32;
                deviceName = other.deviceName;
                onChanged();
            }
            if (other.hasLocale()) {
                bitField0 |= 64;
                locale = other.locale;
                onChanged();
            }
            if (other.hasVersion()) {
                setVersion(other.getVersion());
            }
            if (other.hasReadVisibility()) {
                setReadVisibility(other.getReadVisibility());
            }
            if (other.hasWriteVisibility()) {
                setWriteVisibility(other.getWriteVisibility());
            }
            this.mergeUnknownFields(other.unknownFieldSet());
            return this;
        }

        public Builder setAction(AuthAction value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 1;
            this.action = value;
            onChanged();
            return this;
        }

        public Builder setEmail(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 8;
            this.email = value;
            onChanged();
            return this;
        }

        /**
         * Fails when action or username is unset, even though their values fall back to LOGIN and
         * "". For example, a builder with only setUsername("a") has bitField0 = 2, so bit 1 is
         * missing and newUninitializedMessageException is thrown.
         */
        public AuthRequest build() {
            AuthRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public Builder setReadVisibility(AccessLevel value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 256;
            this.readVisibility = value;
            onChanged();
            return this;
        }

        public Builder setPassword(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 4;
            this.password = value;
            onChanged();
            return this;
        }

        /**
         * Values are copied whether or not their bit is set. Only the bits decide what the has
         * methods report on the result.
         */
        public AuthRequest buildPartial() {
            AuthRequest result = new AuthRequest(this);
            int from_bitField0 = bitField0;
            int to_bitField0 = 0;
            if (((from_bitField0 & 1) == 1)) {
                to_bitField0 |= 1;
            }
            result.action = this.action;
            if (((from_bitField0 & 2) == 2)) {
                to_bitField0 |= 2;
            }
            result.username = this.username;
            if (((from_bitField0 & 4) == 4)) {
                to_bitField0 |= 4;
            }
            result.password = this.password;
            if (((from_bitField0 & 8) == 8)) {
                to_bitField0 |= 8;
            }
            result.email = this.email;
            if (((from_bitField0 & 16) == 16)) {
                to_bitField0 |= 16;
            }
            result.timestamp = this.timestamp;
            if (((from_bitField0 & 32) == 32)) {
                to_bitField0 |= 32;
            }
            result.deviceName = this.deviceName;
            if (((from_bitField0 & 64) == 64)) {
                to_bitField0 |= 64;
            }
            result.locale = this.locale;
            if (((from_bitField0 & 128) == 128)) {
                to_bitField0 |= 128;
            }
            result.version = this.version;
            if (((from_bitField0 & 256) == 256)) {
                to_bitField0 |= 256;
            }
            result.readVisibility = this.readVisibility;
            if (((from_bitField0 & 512) == 512)) {
                to_bitField0 |= 512;
            }
            result.writeVisibility = this.writeVisibility;
            result.bitField0 = to_bitField0;
            onBuilt();
            return result;
        }

        /**
         * An empty string counts as set: setUsername("") sets bit 2 and satisfies the username
         * requirement in build.
         */
        public Builder setUsername(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 2;
            this.username = value;
            onChanged();
            return this;
        }

        @Override
        public Builder clone() {
            // Copies present fields and unknown fields into a fresh builder through buildPartial
            // and mergeFrom.
            return create().mergeFrom(buildPartial());
        }
    }
}
