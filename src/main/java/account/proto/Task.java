/*
 * Immutable task message holding a name, an owner and a priority, with a nested builder and a
 * Priority enum. The builder marks name 0x1, owner 0x2 and priority 0x4 in builderBits, and
 * buildPartial copies the values and that mask into a new message. isInitialized requires priority
 * to be present; it defaults to MEDIUM but counts as present only once set or merged in. The name
 * is stored as an Object and converted to a String when first read.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

public final class Task extends GeneratedMessage implements TaskOrBuilder {
    private static final Task defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * getName treats any value that is not a String as a ByteString.
     */
    private Object name;
    private Object owner;
    private Priority priority;
    private int presenceBits;
    /**
     * Holds -1 until isInitialized runs, then 0 or 1.
     */
    private byte memoizedIsInitialized;

    private Task(final GeneratedMessage.Builder<?> builder) {
        super((GeneratedMessage.Builder<?>)builder);
        this.memoizedIsInitialized = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    private Task(final boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static TaskBuilder toBuilder(final Task prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static Task getDefaultInstance() {
        return Task.defaultInstance;
    }

    private void initFields() {
        this.name = "";
        this.owner = "";
        // The default priority is MEDIUM while bit 0x4 stays clear, so the default instance
        // returns MEDIUM from getPriority yet false from hasPriority.
        this.priority = Priority.MEDIUM;
    }

    public static TaskBuilder newBuilder() {
        return TaskBuilder.create();
    }

    public Priority getPriority() {
        return this.priority;
    }

    /**
     * Decodes a ByteString as UTF-8. The decoded String replaces the stored bytes only when they
     * are valid UTF-8, so invalid bytes are decoded again on every call, with malformed sequences
     * turned into replacement characters.
     */
    public String getName() {
        final Object ref = this.name;
        if (ref instanceof String) {
            return (String)ref;
        }
        final ByteString bs = (ByteString)ref;
        final String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.name = s;
        }
        return s;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public boolean hasPriority() {
        return (this.presenceBits & 0x4) == 0x4;
    }

    public boolean hasName() {
        return (this.presenceBits & 0x1) == 0x1;
    }

    public boolean hasOwner() {
        return (this.presenceBits & 0x2) == 0x2;
    }

    /**
     * Priority is the only required field: a mask of 0x3 fails and 0x4 passes. The result is
     * cached after the first call.
     */
    public final boolean isInitialized() {
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        if (!this.hasPriority()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    static {
        // Runs when the class loads and creates the default instance with an empty name and owner
        // and MEDIUM priority.
        new AbstractParser<Task>() {
        };
        (defaultInstance = new Task(true)).initFields();
    }

    public static final class TaskBuilder extends GeneratedMessage.Builder<TaskBuilder> implements TaskOrBuilder {
        private int builderBits;
        private Object name;
        private Object owner;
        private Priority priority;

        /**
         * Starts with the same defaults as initFields and with no bits set.
         */
        private TaskBuilder() {
            this.name = "";
            this.owner = "";
            this.priority = Priority.MEDIUM;
            this.maybeForceBuilderInit();
        }

        private static TaskBuilder create() {
            return new TaskBuilder();
        }

        private void maybeForceBuilderInit() {
            if (GeneratedMessage.alwaysUseFieldBuilders) {}
        }

        /**
         * Null is refused before the bit is set.
         */
        public TaskBuilder setPriority(final Priority value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.builderBits |= 0x4;
            this.priority = value;
            this.onChanged();
            return this;
        }

        /**
         * Copies present fields only. Name and owner are assigned as stored, so a ByteString stays
         * a ByteString, while priority goes through setPriority.
         */
        public TaskBuilder mergeFrom(final Task other) {
            if (other == Task.getDefaultInstance()) {
                return this;
            }
            if (other.hasName()) {
                this.builderBits |= 0x1;
                this.name = other.name;
                this.onChanged();
            }
            if (other.hasOwner()) {
                this.builderBits |= 0x2;
                this.owner = other.owner;
                this.onChanged();
            }
            if (other.hasPriority()) {
                this.setPriority(other.getPriority());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
        }

        /**
         * Copies all three values regardless of their bits and ends with a mask equal to
         * builderBits; no required-field check runs here.
         */
        public Task buildPartial() {
            final Task result = new Task(this);
            int bitsCopy = this.builderBits;
            if ((bitsCopy & 0x1) == 0x1) {
                bitsCopy |= 0x1;
            }
            result.name = this.name;
            if ((bitsCopy & 0x2) == 0x2) {
                bitsCopy |= 0x2;
            }
            result.owner = this.owner;
            if ((bitsCopy & 0x4) == 0x4) {
                bitsCopy |= 0x4;
            }
            result.priority = this.priority;
            result.presenceBits = bitsCopy;
            this.onBuilt();
            return result;
        }

        /**
         * Returns a new builder with the same values and bits; later changes to either stay
         * separate.
         */
        @Override
        public TaskBuilder clone() {
            return create().mergeFrom(this.buildPartial());
        }
    }

    /**
     * Each constant passes an index (0, 1, 2) and a second number (0, 10, 20) to its constructor.
     */
    public enum Priority implements ProtocolMessageEnum {
        LOW(0, 0),
        MEDIUM(1, 10),
        HIGH(2, 20);

        static {
            new Internal.EnumLiteMap<Priority>() {
            };
            values();
        }

        Priority(final int index, final int value) {
        }
    }
}
