/*
 * Message carrying a single required name, plus a Builder that fills it through mergeFrom and
 * turns it into a new message with buildPartial. Presence is tracked in bit 1 of bitField0, and
 * buildPartial copies that bit. isInitialized is false until a name is marked present, so the
 * shared default instance, whose name is "" with no bit set, does not count as initialized.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public final class NameMessage extends
        GeneratedMessage implements NameMessageOrBuilder {
    private static final NameMessage defaultInstance;
    private int bitField0;
    /**
     * Typed Object. mergeFrom and buildPartial copy whatever object is stored without converting
     * it.
     */
    private Object name;
    private byte memoizedIsInitialized = -1;
    private final UnknownFieldSet unknownFields;

    static {
        new AbstractParser<NameMessage>() {};
        defaultInstance = new NameMessage(true);
        defaultInstance.initFields();
    }

    // Use NameMessage.newBuilder() to construct.
    private NameMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    private NameMessage(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static Builder toBuilder(NameMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static NameMessage getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        name = "";
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public final UnknownFieldSet unknownFieldSet() {
        return this.unknownFields;
    }

    public boolean hasName() {
        return ((bitField0 & 1) == 1);
    }

    /**
     * Only the presence bit is checked, so a name explicitly set to "" still passes. The answer is
     * cached after the first call.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }

        if (!hasName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            NameMessageOrBuilder {
        private int bitField0;
        private Object name = "";

        // Construct using account.proto.NameMessage.newBuilder()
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
         * Skips the shared default instance by identity. Otherwise a present name overwrites this
         * builder's name and sets bit 1, and an absent one leaves it alone.
         */
        public Builder mergeFrom(NameMessage other) {
            if (other == NameMessage.getDefaultInstance()) {
                return this;
            }
            if (other.hasName()) {
                bitField0 |= 1;
                name = other.name;
                onChanged();
            }
            this.mergeUnknownFields(other.unknownFieldSet());
            return this;
        }

        /**
         * The name value is copied whether or not bit 1 is set. Only the copied bit decides
         * hasName on the result.
         */
        public NameMessage buildPartial() {
            NameMessage result = new NameMessage(this);
            int from_bitField0 = bitField0;
            int to_bitField0 = 0;
            if (((from_bitField0 & 1) == 1)) {
                to_bitField0 |= 1;
            }
            result.name = this.name;
            result.bitField0 = to_bitField0;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Copies the name and unknown fields into a fresh builder through buildPartial and
            // mergeFrom.
            return create().mergeFrom(buildPartial());
        }
    }
}
