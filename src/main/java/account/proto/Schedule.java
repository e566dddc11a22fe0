/*
 * Immutable schedule message with name, start, end, enabled and note fields, built through the
 * nested builder. Each setter records a bit in builderBits: 0x1 name, 0x2 start, 0x4 end, 0x8
 * enabled, 0x10 note. buildPartial copies every value plus that mask into a new message, whose has
 * methods read the mask. build accepts the result only when enabled is present; start and end both
 * default to AccessLevel.DEFAULT and need not be set. Merging copies present fields only, which is
 * how toBuilder and clone rebuild a builder from a message.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public final class Schedule extends GeneratedMessage implements ScheduleOrBuilder {
    private static final Schedule defaultInstance;
    private final UnknownFieldSet unknownFields;
    private Object name;
    /**
     * Start and end both begin as AccessLevel.DEFAULT, and setting one leaves the other unchanged.
     */
    private AccessLevel start;
    private AccessLevel end;
    private boolean enabled;
    private Object note;
    private int presenceBits;
    /**
     * Holds -1 until isInitialized runs, then 0 or 1.
     */
    private byte memoizedIsInitialized;

    private Schedule(final GeneratedMessage.Builder<?> builder) {
        super((GeneratedMessage.Builder<?>)builder);
        this.memoizedIsInitialized = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Called only by the static block; the flag is ignored.
     */
    private Schedule(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static ScheduleBuilder toBuilder(final Schedule prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static Schedule getDefaultInstance() {
        return Schedule.defaultInstance;
    }

    /**
     * The chained assignment gives start and end the same default, and the presence bits stay at
     * zero.
     */
    private void initFields() {
        this.name = "";
        this.start = (this.end = AccessLevel.DEFAULT);
        this.enabled = false;
        this.note = "";
    }

    public static ScheduleBuilder newBuilder() {
        return ScheduleBuilder.create();
    }

    public AccessLevel getEnd() {
        return this.end;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public AccessLevel getStart() {
        return this.start;
    }

    public boolean hasEnd() {
        return (this.presenceBits & 0x4) == 0x4;
    }

    public boolean hasEnabled() {
        return (this.presenceBits & 0x8) == 0x8;
    }

    public boolean hasName() {
        return (this.presenceBits & 0x1) == 0x1;
    }

    public boolean hasNote() {
        return (this.presenceBits & 0x10) == 0x10;
    }

    public boolean hasStart() {
        return (this.presenceBits & 0x2) == 0x2;
    }

    /**
     * Only enabled is required. A mask of 0x17 has every field except enabled and still fails,
     * while 0x8 alone passes.
     */
    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        if (!this.hasEnabled()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    static {
        // Runs when the class loads and builds the default instance with empty text, both levels
        // at DEFAULT and enabled false.
        new AbstractParser<Schedule>() {
        };
        (defaultInstance = new Schedule(true)).initFields();
    }

    public static final class ScheduleBuilder extends GeneratedMessage.Builder<ScheduleBuilder> implements ScheduleOrBuilder {
        private int builderBits;
        private Object name;
        private AccessLevel start;
        private AccessLevel end;
        private boolean enabled;
        private Object note;

        /**
         * Defaults mirror initFields; enabled stays false.
         */
        private ScheduleBuilder() {
            this.name = "";
            this.start = (this.end = AccessLevel.DEFAULT);
            this.note = "";
            this.maybeForceBuilderInit();
        }

        private static ScheduleBuilder create() {
            return new ScheduleBuilder();
        }

        private void maybeForceBuilderInit() {
            if (GeneratedMessage.alwaysUseFieldBuilders) {}
        }

        /**
         * Rejects null before touching state, so the bit is only set together with a real value.
         */
        public ScheduleBuilder setEnd(final AccessLevel value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.builderBits |= 0x4;
            this.end = value;
            this.onChanged();
            return this;
        }

        /**
         * Returns at once when other is the default instance itself. Otherwise each present field
         * overwrites this builder's value. Start, end and enabled go through their setters, which
         * repeat the null checks; name and note are assigned directly.
         */
        public ScheduleBuilder mergeFrom(final Schedule other) {
            if (other == Schedule.getDefaultInstance()) {
                return this;
            }
            if (other.hasName()) {
                this.builderBits |= 0x1;
                this.name = other.name;
                this.onChanged();
            }
            if (other.hasStart()) {
                this.setStart(other.getStart());
            }
            if (other.hasEnd()) {
                this.setEnd(other.getEnd());
            }
            if (other.hasEnabled()) {
                this.setEnabled(other.getEnabled());
            }
            if (other.hasNote()) {
                this.builderBits |= 0x10;
                this.note = other.note;
                this.onChanged();
            }
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
        }

        /**
         * Null is refused before the note bit is set.
         */
        public ScheduleBuilder setNote(final String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.builderBits |= 0x10;
            this.note = value;
            this.onChanged();
            return this;
        }

        public ScheduleBuilder setEnabled(final boolean value) {
            this.builderBits |= 0x8;
            this.enabled = value;
            this.onChanged();
            return this;
        }

        /**
         * Throws unless setEnabled was called or a message with enabled present was merged in. For
         * example, setStart and setEnd alone leave bits 0x6 and fail.
         */
        public Schedule build() {
            final Schedule result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Null is refused before the start bit is set.
         */
        public ScheduleBuilder setStart(final AccessLevel value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.builderBits |= 0x2;
            this.start = value;
            this.onChanged();
            return this;
        }

        /**
         * Copies all five values regardless of their bits, so an unset end still carries DEFAULT
         * into the message. The final mask equals builderBits, and no required-field check runs
         * here.
         */
        public Schedule buildPartial() {
            final Schedule result = new Schedule(this);
            int bitsCopy = this.builderBits;
            if ((bitsCopy & 0x1) == 0x1) {
                bitsCopy |= 0x1;
            }
            result.name = this.name;
            if ((bitsCopy & 0x2) == 0x2) {
                bitsCopy |= 0x2;
            }
            result.start = this.start;
            if ((bitsCopy & 0x4) == 0x4) {
                bitsCopy |= 0x4;
            }
            result.end = this.end;
            if ((bitsCopy & 0x8) == 0x8) {
                bitsCopy |= 0x8;
            }
            result.enabled = this.enabled;
            if ((bitsCopy & 0x10) == 0x10) {
                bitsCopy |= 0x10;
            }
            result.note = this.note;
            result.presenceBits = bitsCopy;
            this.onBuilt();
            return result;
        }

        /**
         * Takes a snapshot and merges it into a new builder, which matches this one's values and
         * bits; later changes to either stay separate.
         */
        @Override
        public ScheduleBuilder clone() {
            return create().mergeFrom(this.buildPartial());
        }
    }
}
