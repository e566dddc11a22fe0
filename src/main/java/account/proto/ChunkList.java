/*
 * Message holding a required count, a repeated list of ByteString chunks and an optional total
 * size, plus a Builder that assembles it. The Builder shares its chunk list with built messages
 * copy-on-write. buildPartial wraps the list as unmodifiable and hands that same list to the
 * message, and the next addChunks or appending merge copies it into a fresh ArrayList. The Builder
 * and the message number their bits differently: the Builder also needs a bit for list ownership,
 * so totalSize moves from bit 4 in the Builder to bit 2 in the message.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChunkList extends
        GeneratedMessage implements
        ChunkListOrBuilder {
    private static final ChunkList defaultInstance;
    /**
     * Message presence bits: count 1, totalSize 2. A repeated field has no presence bit, so the
     * chunks list is simply empty when there are none.
     */
    private int bitField0;
    private int count;
    private List<ByteString> chunks;
    private long totalSize;
    private byte memoizedIsInitialized = -1;
    private final UnknownFieldSet unknownFields;

    static {
        new AbstractParser<ChunkList>() {};
        defaultInstance = new ChunkList(true);
        defaultInstance.initFields();
    }

    // Use ChunkList.newBuilder() to construct.
    private ChunkList(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    private ChunkList(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static Builder toBuilder(ChunkList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static ChunkList getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        count = 0;
        chunks = Collections.emptyList();
        totalSize = 0L;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getCount() {
        return count;
    }

    public final UnknownFieldSet unknownFieldSet() {
        return this.unknownFields;
    }

    public boolean hasTotalSize() {
        return ((bitField0 & 2) == 2);
    }

    /**
     * count is required. It is stored as given and never compared with the size of the chunks
     * list.
     */
    public boolean hasCount() {
        return ((bitField0 & 1) == 1);
    }

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }

        if (!hasCount()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            ChunkListOrBuilder {
        /**
         * Builder bits: 1 means count is set, 2 means chunks is a private mutable ArrayList owned
         * by this builder, and 4 means totalSize is set.
         */
        private int bitField0;
        private int count;
        private long totalSize;
        private List<ByteString> chunks = Collections.emptyList();

        // Construct using account.proto.ChunkList.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        /**
         * Copies the list before the first change whenever bit 2 is clear. That happens when the
         * list is the shared empty list, another message's list, or one already frozen by
         * buildPartial.
         */
        private void ensureChunksIsMutable() {
            if (!((bitField0 & 2) == 2)) {
                this.chunks = new ArrayList<ByteString>(this.chunks);
                bitField0 |= 2;
            }
        }

        private void maybeForceBuilderInitialization() {
            if (alwaysUseFieldBuilders) {
            }
        }

        public Builder setCount(int value) {
            bitField0 |= 1;
            this.count = value;
            onChanged();
            return this;
        }

        public Builder setTotalSize(long value) {
            bitField0 |= 4;
            this.totalSize = value;
            onChanged();
            return this;
        }

        public Builder mergeFrom(ChunkList other) {
            if (other == ChunkList.getDefaultInstance()) {
                return this;
            }
            if (other.hasCount()) {
                setCount(other.getCount());
            }
            // When this builder has no chunks, it adopts other's list without copying and clears
            // bit 2, so a later add copies it first. Otherwise other's chunks are appended after
            // the existing ones.
            if (!other.chunks.isEmpty()) {
                if (this.chunks.isEmpty()) {
                    this.chunks = other.chunks;
                    bitField0 = (bitField0 & ~2);
                } else {
                    ensureChunksIsMutable();
                    this.chunks.addAll(other.chunks);
                }
                onChanged();
            }
            if (other.hasTotalSize()) {
                setTotalSize(other.getTotalSize());
            }
            this.mergeUnknownFields(other.unknownFieldSet());
            return this;
        }

        /**
         * Null is rejected before the list is copied or changed.
         */
        public Builder addChunks(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureChunksIsMutable();
            this.chunks.add(value);
            onChanged();
            return this;
        }

        public ChunkList build() {
            ChunkList result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public ChunkList buildPartial() {
            ChunkList result = new ChunkList(this);
            int from_bitField0 = bitField0;
            int to_bitField0 = 0;
            if (((from_bitField0 & 1) == 1)) {
                to_bitField0 |= 1;
            }
            result.count = this.count;
            // Freezes the owned list and clears bit 2. The message and the builder then share one
            // unmodifiable list, and the next addChunks copies it, leaving the built message
            // unchanged.
            if (((bitField0 & 2) == 2)) {
                this.chunks = Collections.unmodifiableList(this.chunks);
                bitField0 = (bitField0 & ~2);
            }
            result.chunks = this.chunks;
            // Builder bit 4 becomes message bit 2. For example, with addChunks(a), addChunks(b),
            // setCount(2) and setTotalSize(10), the builder has bits 1 | 2 | 4 = 7, the result
            // gets 1 | 2 = 3, and the builder is left with 5.
            if (((from_bitField0 & 4) == 4)) {
                to_bitField0 |= 2;
            }
            result.totalSize = this.totalSize;
            result.bitField0 = to_bitField0;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Round-trips through buildPartial, which freezes this builder's list, and mergeFrom,
            // which lets the new builder adopt that list until its first add.
            return create().mergeFrom(buildPartial());
        }
    }
}
