/*
 * Stores byte-array values, each with an optional description, under string keys in one file of
 * 128-byte blocks that is written as a ring. Records are appended at a write block, and when the
 * capacity is reached writing wraps to the start and a one-byte generation number is incremented,
 * so older data is overwritten in order. Block 0 holds the cache header, and each run of records
 * is preceded by an 11-block index block whose header links to the previous and next index blocks;
 * the in-memory index maps key hash codes to record blocks. open keeps one instance per file name,
 * init locks the file and rebuilds the index from that chain and a scan of unindexed blocks, and
 * get, put, remove and contains then work under one read-write lock. get copies popular entries
 * forward before the write head overwrites them, and a watcher on the parent directory closes the
 * file when it is deleted so the next write recreates it.
 */
package com.cyrenex.android.cache;

import android.os.Build;
import android.os.FileObserver;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyrenex.android.common.util.Ulog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CossCache {
    /**
     * Live caches keyed by the exact file name string given to open; an entry is removed only when
     * re-creating a deleted file fails, and FileWatcher looks caches up here by absolute path.
     */
    public static Map<String, CossCache> instances = new HashMap<String, CossCache>();
    private String path;
    private File file;
    private RandomAccessFile raf;
    /**
     * Reads and writes go through this channel at absolute byte positions of block number times
     * 128, except the fresh-file header write in recoverEntries, which uses the channel position.
     */
    private FileChannel channel;
    /**
     * Exclusive lock from tryLock in init; without it init fails and open returns null.
     */
    private FileLock lock;
    /**
     * Holds the on-disk header fields and the in-memory write state: blockStart is the first of
     * the 11 blocks reserved for the index block being built, writeBlock the next free data block,
     * prevBlock the last index block written.
     */
    private CacheHeader header;
    /**
     * Index block being built: 11 blocks = 1408 bytes = 64 slots of 22 bytes, slot 0 left for the
     * IndexHeader written at flush time, so up to 63 entries. recoverEntries also borrows it to
     * read the cache header and index blocks.
     */
    private ByteBuffer indexBuffer;
    /**
     * Exactly one 25-byte EntryHeader; shared, so it is used only under the write lock or inside
     * init before open publishes the instance.
     */
    private ByteBuffer headerBuffer;
    private BufferPool bufferPool;
    /**
     * Outer key is String.hashCode of the key, inner key the slot from EntryHeader.hash; every
     * record writeEntry writes has hash 0, so get, remove and contains look only at slot 0.
     */
    private SparseArray<SparseArray<IndexEntry>> index;
    /**
     * Once set by freeze, get neither copies entries forward nor writes hit counts back.
     */
    private boolean frozen = false;
    /**
     * Set when re-creating a deleted file fails; init, writeEntry, remove, contains and get then
     * return early.
     */
    private boolean broken = false;
    /**
     * A quarter of the capacity in blocks; only entries this close to being overwritten are
     * considered for copying forward.
     */
    private int evictDistance;
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private CryptoUtil listener;
    private FileWatcher watcher;
    /**
     * Running sums added by addEntry for entries with a nonzero size; isEvictable divides them to
     * get the average entry size.
     */
    private long totalSize;
    private long itemCount;


    /**
     * Result of get: value and description bytes read from the record, plus the in-memory hit
     * count after this read.
     */
    public static final class CacheValue{
        public byte[] value;
        public byte[] description;
        public byte hits;

        public static boolean isEmpty(String s){
            return s == null || s.length() <= 0;
        }

        // same result as String.hashCode()
        public static int hash(String s){
            int length = s.length();
            int hash = 0;
            if(length > 0){
                char[] chars = s.toCharArray();
                for(int i = 0; i < chars.length; i++){
                    // Example: for "ab", 0*31+97 = 97, then 97*31+98 = 3105; overflow wraps
                    // silently, as in String.hashCode.
                    hash = hash * 31 + chars[i];
                }
            }
            return hash;
        }
    }

    /**
     * Only allocates buffers; the instance is usable after init succeeds, which open arranges.
     * 128*11 bytes is one index block and 25 bytes one EntryHeader.
     */
    protected CossCache(){
        indexBuffer = ByteBuffer.allocate(128 * 11);
        headerBuffer = ByteBuffer.allocate(25);
        bufferPool = new BufferPool();
    }


    /**
     * Parses an index block from the buffer's position: a 22-byte IndexHeader followed by count
     * 22-byte entries, each passed to addEntry with drop set, so a later block replaces an earlier
     * entry in the same slot. Returns null when the magic is wrong or count+1 slots would not fit
     * in 1408 bytes: count 63 needs 64*22 = 1408 and passes, 64 fails.
     */
    private IndexHeader loadIndex(ByteBuffer buffer){
        IndexHeader header = new IndexHeader();
        header.magic = buffer.getInt();
        if(header.magic != IndexHeader.INDEX_MAGIC){
            header = null;
        }else {
            // Field order must match IndexHeader.write: magic, generation, count, prevPos,
            // nextBlock, stamp, 22 bytes in all.
            header.generation = buffer.get();
            header.count = buffer.get();
            header.prevPos = buffer.getInt();
            header.nextBlock = buffer.getInt();
            header.stamp = buffer.getLong();
        }

        if(null != header && (header.count + 1) * IndexEntry.INDEX_ENTRY_SIZE <= CacheHeader.DEFAULT_BLOCK_SIZE * CacheHeader.INDEX_BLOCKS_SIZE){
            IndexEntry entry;
            for(int i = 0 ; i < header.count; i++){
                if(null == buffer){
                    entry = null;
                }else {
                    entry = new IndexEntry();
                    // Same 22-byte layout appendEntry writes; hits is always written there as 0.
                    entry.block = buffer.getInt();
                    entry.generation = buffer.get();
                    entry.hits = buffer.get();
                    entry.keyHash = buffer.getInt();
                    entry.size = buffer.getInt();
                    entry.slot = buffer.getInt();
                    entry.extra = buffer.getInt();
                }

                // addEntry rejects entries with keyHash 0, a block at or beyond capacity, or a
                // generation that differs from this block's header.
                addEntry(entry, true, header);
            }
        }else {
            header = null;
        }

        return header;
    }

    /**
     * Returns the existing instance for fileName without looking at size, so the first size given
     * wins; a new instance is stored only when init succeeds. Null comes back for an empty name, a
     * size under 1 MiB or a failed init. Holding the class monitor serializes opening with the
     * removal of broken instances in reopenFile.
     */
    public static CossCache open(String fileName, int size){
        synchronized (CossCache.class){
            if(TextUtils.isEmpty(fileName)){
                Ulog.e("ChocolateCache", "fileName is null");
                return null;
            }
            if(size < CacheHeader.MIN_SIZE){
                Ulog.e("ChocolateCache", "size must larger than" + CacheHeader.MIN_SIZE);
                return null;
            }

            CossCache cache = instances.get(fileName);
            if(cache != null){
                return cache;
            }

            cache = new CossCache();
            if(cache.init(fileName, size)){
                instances.put(fileName, cache);
                return cache;
            }else{
                return null;
            }
        }
    }

    /**
     * Inserts an entry into the two-level index. With drop set, an entry already in the same slot
     * is replaced, which is how a newer put or a size-0 removal marker wins; without it, as in the
     * recovery scan of older-generation records, the entry already present is kept. A given header
     * only adds the requirement of a matching generation.
     */
    private void addEntry(IndexEntry entry, boolean drop, IndexHeader header){
        if(entry == null || entry.keyHash == 0){
            Ulog.e("ChocolateCache", "err hashcode 0: on load file");
            return;
        } else if(entry.block >= this.header.capacity || (header != null && entry.generation != header.generation)){
            Ulog.e("ChocolateCache", "err object: on load file");
            return;
        }

        // Only this method changes the totals, and only by adding; a size-0 removal marker is not
        // counted.
        if(entry.size != 0) {
            totalSize += entry.size;
            ++itemCount;
        }

        SparseArray<IndexEntry> slots = index.get(entry.keyHash);
        if(slots == null){
            slots = new SparseArray<IndexEntry>(1);
            index.put(entry.keyHash, slots);
        }

        if(slots.get(entry.slot) == null || drop) {
            slots.put(entry.slot, entry);
        }
    }

    /**
     * Decides whether an entry just read should be rewritten at the write head before the ring
     * reaches it. distance is the blocks the head must still advance: a current-generation entry
     * lies behind the head, so the head must wrap, capacity - writeBlock + block; an older one
     * lies ahead, block - writeBlock. Example with capacity 8192 and writeBlock 8000: a current
     * entry at block 100 is 292 blocks away.
     */
    private boolean isEvictable(IndexEntry entry){
        if(frozen) return false;
        int distance;
        if(entry.generation == header.generation){
            distance = header.capacity - header.writeBlock + entry.block;
        }else{
            distance = entry.block - header.writeBlock;
        }
        if(distance > evictDistance){
            return false;
        }
        // Hits count up to 30, so base rises by 50 per 3 hits up to 500. Example: 9 hits give base
        // 150; with an average entry of 1000 bytes value is 150000, and the entry qualifies when
        // distance*128 is under that, i.e. within 1171 blocks.
        int hits = entry.hits <= 30 ? entry.hits : 30;
        int base = (hits / 3) > 10 ? 10 : hits / 3;
        base *= 50;
        int value = (int)(base * ((float) totalSize / itemCount));

        if((distance << 7) < value )
            return true;
        else
            return false;

    }

    /**
     * Appends key, value and description as one record at the write block and adds its index
     * entry; used by put and by get's copy-forward with reget set. Records start on a block
     * boundary. Returns false for an empty key or value, a description over Short.MAX_VALUE bytes,
     * a key over 1024 bytes, value plus description over 5 MiB, a broken cache, a missing file, a
     * failed flush or an I/O error.
     */
    private boolean writeEntry(String key, byte[] data, byte[] description, boolean reget){
        if(TextUtils.isEmpty(key) || null == data || data.length == 0){
            return false;
        }

        short descriptionLen = 0;

        if(null != description){
            if(description.length > Short.MAX_VALUE){
                return false;
            }
            descriptionLen = (short)description.length;
        }

        // Hash 0 puts the record in slot 0 of its key hash, replacing any earlier value for the
        // key; hits start at 0.
        EntryHeader entry = new EntryHeader((byte)0, data.length, descriptionLen, key, 0);

        if(entry.keyLength > CacheHeader.KEY_MAX_SIZE || data.length + descriptionLen > CacheHeader.VALUE_MAX_SIZE || 0 == data.length){
            Ulog.w("ChocolateCache", "key need less than " + CacheHeader.KEY_MAX_SIZE + "byte; value need less than " + CacheHeader.VALUE_MAX_SIZE + " byte;");
            Ulog.w("ChocolateCache", "key is " + key + "value length is " + data.length);
            return false;
        }

        try {
            rwLock.writeLock().lock();
            if(broken) {
                return false;
            }

            // Reopens a closed channel, or rebuilds the cache if the file was deleted, before the
            // file is touched.
            reopenFile();

            long timsStamp = System.nanoTime();
            // Example: a 10-byte key and 200-byte value with no description need 10+25+200 = 235
            // bytes, which round up to 2 blocks.
            int blocks = (entry.keyLength + EntryHeader.HEADER_SIZE + entry.valueLength + descriptionLen + CacheHeader.DEFAULT_BLOCK_SIZE - 1) / CacheHeader.DEFAULT_BLOCK_SIZE;

            if(!file.exists()){
                return false;
            }
            // Free space on the file's filesystem; the byte count call exists from API 18, older
            // releases multiply free blocks by block size.
            StatFs fs = new StatFs(file.getAbsolutePath());
            long availSize;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                availSize = fs.getAvailableBytes();
            }else{
                long blockCount = fs.getAvailableBlocks();
                long blockSize = fs.getBlockSize();
                availSize = blockCount * blockSize;
            }
            // A record that would pass the capacity, or too little free disk for its blocks,
            // forces flushIndex(true): the pending index block is written and writing wraps to
            // block 12 of a new generation before this record is placed.
            if(this.header.writeBlock + blocks > this.header.capacity
                    || availSize < ((long)blocks << 7) ){
                if(!flushIndex(true)){
                    return false;
                }
            }

            // The record takes the generation in force after any wrap, and its index entry points
            // at the block it is about to fill.
            entry.generation = this.header.generation;
            IndexEntry newEntry = EntryHeader.toIndexEntry(entry, this.header.writeBlock);
            ByteBuffer pooledBuffer = bufferPool.acquire();
            try{
                headerBuffer.position(0);
                EntryHeader.write(headerBuffer, entry);
                headerBuffer.position(0);
                // The key is copied into a pooled 1024-byte array, which holds it because keys
                // over 1024 bytes were rejected above.
                ByteBuffer keyBuffer = ByteBuffer.wrap(pooledBuffer.array(), 0, entry.keyLength);
                if(keyBuffer != null){
                    keyBuffer.put(entry.key.getBytes());
                }

                keyBuffer.position(0);

                ByteBuffer[] buffers;

                if(description != null){
                    buffers = new ByteBuffer[]{ headerBuffer,keyBuffer,ByteBuffer.wrap(data), ByteBuffer.wrap(description) };
                }else{
                    buffers = new ByteBuffer[]{ headerBuffer,keyBuffer,ByteBuffer.wrap(data) };
                }
                // Gathering write: header, key, value and description land contiguously from the
                // start of the write block; the tail of the last block keeps its old bytes.
                channel.position((long)this.header.writeBlock * CacheHeader.DEFAULT_BLOCK_SIZE);
                channel.write(buffers);
                // writeBlock moves before appendEntry because a full index buffer is flushed there
                // and the flush takes writeBlock as the next index position; a failed append
                // undoes the move.
                this.header.writeBlock += blocks;
                if(appendEntry(newEntry)){
                    if(listener != null && !reget){
                        long end = System.nanoTime();
                    }
                    return true;
                }else {
                    this.header.writeBlock -= blocks;
                    return false;
                }
            }catch (IOException e){
                Ulog.e("ChocolateCache", "write data failed: " + e.getMessage());
            }finally {
                bufferPool.release(pooledBuffer);
            }
        }finally {
            rwLock.writeLock().unlock();
        }
        return false;
    }

    public final void freeze()
    {
        this.frozen = true;
    }

    /**
     * Writes the pending index block, then wraps the ring when the write block has reached the
     * capacity or needLock is set. needLock is true only from writeEntry when a record cannot fit;
     * appendEntry and the broken path pass false. Returns false only when writing the index block
     * fails, with the buffer position restored so its entries stay for the next try; errors
     * writing the wrap headers are only logged.
     */
    private boolean flushIndex(boolean needLock){
        boolean result = false;

        int position = indexBuffer.position();

        // the first slot is reserved for the index header; flush only when entries follow it
        if(position >= IndexEntry.INDEX_ENTRY_SIZE * 2){
            indexBuffer.position(0);
            IndexHeader indexHeader = new IndexHeader();
            // nextBlock points at writeBlock, where the next index block will be reserved; prevPos
            // links back to the index block written before this one.
            indexHeader.nextBlock = header.writeBlock;
            IndexHeader indexHeader1 = indexHeader;
            // count excludes the reserved header slot: a full buffer at position 1408 gives
            // 1408/22 - 1 = 63.
            indexHeader1.count = (byte) (position / IndexEntry.INDEX_ENTRY_SIZE - 1);
            indexHeader1.generation = header.generation;
            indexHeader1.prevPos = header.prevBlock;
            IndexHeader.write(indexBuffer, indexHeader1);

            try{
                // Written at blockStart, the 11 blocks reserved when this index block was started,
                // before the records it lists.
                channel
                        .write(ByteBuffer.wrap(indexBuffer.array(), 0, position), (long)this.header.blockStart << 7);
                // The chain advances: this block becomes prevBlock, the next reservation starts at
                // the current write block, and data continues after its 11 blocks.
                this.header.prevBlock = this.header.blockStart;
                this.header.blockStart = this.header.writeBlock;
                this.header.writeBlock += CacheHeader.INDEX_BLOCKS_SIZE;
                // Entries restart after slot 0; bytes past the position are overwritten before
                // they are flushed again.
                indexBuffer.position(IndexEntry.INDEX_ENTRY_SIZE * 1);

            }  catch (IOException ex) {
                Ulog.e("ChocolateCache", "write file info failed: " + ex.getMessage());
                indexBuffer.position(position);
                return result;
            }
        }

        boolean needReopen = false;

        // The 11-block reservation above can also push writeBlock to or past capacity.
        if(header.writeBlock >= header.capacity ){
            needReopen = true;
        }

        if(needReopen || needLock){
            // compact runs before the generation changes, so entries it keeps that were already
            // one generation old become two generations old after the increment, and isStale then
            // treats them as stale.
            compact();
            ByteBuffer temp = bufferPool.acquire();
            // Blocks 1 to 11 hold the new generation's first index block; data resumes at block
            // 12.
            header.blockStart = 1;
            header.writeBlock = 1 + CacheHeader.INDEX_BLOCKS_SIZE;
            header.generation++;
            // One write lays down the 13-byte cache header at offset 0 and an empty index header
            // at offset 128, whose prevPos carries the previous generation's last index block for
            // recovery to walk back from.
            CacheHeader.write(temp, header);
            temp.position(CacheHeader.DEFAULT_BLOCK_SIZE);
            IndexHeader indexHeader = new IndexHeader();
            indexHeader.nextBlock = 1;
            indexHeader.count = 0;
            indexHeader.generation = header.generation;
            indexHeader.prevPos = header.prevBlock;
            IndexHeader.write(temp, indexHeader);
            try{
                // A failure here is only logged and true is still returned.
                channel.write(ByteBuffer.wrap(temp.array(), 0, temp.position()), (long)0);
            }catch (IOException e){
                Ulog.e("ChocolateCache", "write file info failed: " + e.getMessage());
            }finally {
                 bufferPool.release(temp);
            }
        }
        return true;
    }


    /**
     * Called under the write lock before each put and remove. An existing file with a closed
     * channel is reopened without taking the file lock again. A missing file triggers a full init
     * at the current capacity in bytes, which creates an empty file and a new index; if that fails
     * the cache is dropped from instances and marked broken.
     */
    private void reopenFile(){
        if(file.exists()){
            if(!channel.isOpen()){
                try{
                    raf = new RandomAccessFile(file.getAbsolutePath(), "rw");
                    channel = raf.getChannel();
                }catch (Exception e){
                    Ulog.e("ChocolateCache", "reopen file failed: " + e.getMessage());
                }
            }
        }else {
            Ulog.w("ChocolateCache", "CossCache: " + path + " has been delete & recovering");
            try{
                if(lock != null){
                    lock.release();
                }
                if(raf != null){
                    raf.close();
                }
                if(channel != null){
                    channel.close();
                }
            }catch (IOException e){
                Ulog.e("ChocolateCache", "close file failed : on delete event: " + e.getMessage());
            }

            // capacity << 7 turns blocks back into bytes; init rounds and clamps the size again.
            boolean init = init(path, header.capacity << 7);

            if(!init){
                Ulog.w("ChocolateCache", "reinit failed : on delete event");

                synchronized (CossCache.class){
                    instances.remove(path);
                    boolean writeLock = false;
                    try
                    {
                        // The caller already holds this reentrant write lock, so this nests rather
                        // than blocks.
                        rwLock.writeLock().lock();
                        writeLock = true;
                        broken = true;
                        flushIndex(false);

                        try{
                            if(lock != null){
                                lock.release();
                            }
                            if(raf != null){
                                raf.close();
                            }
                            if(channel != null){
                                channel.close();
                            }
                        }catch (IOException e){
                            Ulog.e("ChocolateCache", "close file failed : on close cosscache :" + e.getMessage());
                        }
                        index.clear();
                        bufferPool.clear();
                    }finally {
                        if(writeLock){
                            rwLock.writeLock().unlock();
                        }
                    }
                }
            }
        }
    }

    /**
     * An entry is live if it was written in the current generation behind the write head, or in
     * the previous generation either at or ahead of the head, not yet overwritten, or inside the
     * 11 blocks reserved for the pending index block, which stay untouched until it is flushed.
     * Size-0 markers and anything older are stale. Example with generation 5, writeBlock 300,
     * blockStart 200: a generation-4 entry at block 250 is stale, at 205 or 400 it is live.
     */
    private boolean isStale(IndexEntry entry){
        if(entry == null) return true;
        if(entry.size == 0) return true;
        if(entry.generation == header.generation && entry.block < header.writeBlock) return false;
        return !( entry.generation +1 == header.generation && (entry.block >= header.writeBlock ||
                (entry.block >= header.blockStart && entry.block < header.blockStart + CacheHeader.INDEX_BLOCKS_SIZE) ));
    }


    /**
     * Opens or creates the file, takes an exclusive lock, rebuilds the index and sets the
     * capacity. size is rounded up to a whole block and capped at 1 GiB, e.g. 1,048,600 bytes
     * becomes 1,048,704, i.e. 8193 blocks. Returns false if the cache is broken, the file cannot
     * be created or the lock is not obtained; open errors are only logged and then fail at the
     * lock step.
     */
    private boolean init(String fileName, int size){
        boolean result = false;
        if(broken){
            return result;
        }

        long startTime = System.nanoTime();
        this.path = fileName;
        file = new File(path);
        String dirPath = file.getParent();
        File dir = new File(dirPath);
        dir.mkdirs();

        // Defaults for a fresh file; recoverEntries replaces them when a valid file is found.
        header = new CacheHeader();
        header.blockStart = 1;
        header.prevBlock = 0;
        header.writeBlock = 1 + CacheHeader.INDEX_BLOCKS_SIZE;
        header.generation = 0;
        header.headerSize = CacheHeader.DEFAULT_BLOCK_SIZE;

        int newSize = (size + CacheHeader.DEFAULT_BLOCK_SIZE - 1) & ~(CacheHeader.DEFAULT_BLOCK_SIZE -1);

        if(newSize > CacheHeader.MAX_SIZE){
            newSize = CacheHeader.MAX_SIZE;
        }

        int capacity = newSize / CacheHeader.DEFAULT_BLOCK_SIZE;

        header.capacity = capacity;

        if(!file.exists()){
            try{
                file.createNewFile();
            }catch (IOException e){
                Ulog.e("ChocolateCache", "create file failed: " + e.getMessage());
                return false;
            }
        }

        try{
            final String absoultePath = file.getAbsolutePath();
            raf = new RandomAccessFile(absoultePath, "rw");
            channel = raf.getChannel();
        }catch (Exception ex){
            Ulog.e("ChocolateCache", "open file failed: " + ex.getMessage());
        }
        try{
            if(channel != null){
                // tryLock returns null when another program holds a lock on the file, so a second
                // process cannot open the same cache.
                lock = channel.tryLock();
            }
        }catch (IOException ex){
            Ulog.e("ChocolateCache", "lock file failed: " + ex.getMessage());
        }

        if(lock == null){
            try{
                if(raf != null){
                    raf.close();
                }
            }catch (IOException ex){
                Ulog.e("ChocolateCache", "close file failed: on lock failed " + ex.getMessage());
            }
            try{
                if(channel != null){
                    channel.close();
                }
            }catch (IOException ex){
                Ulog.e("ChocolateCache", "close file failed: on lock failed " + ex.getMessage());
            }
        }else{
            String parent = file.getParent();
            String name = file.getName();
            // Watches the parent directory for deletions so a removed cache file is noticed.
            watcher = new FileWatcher(parent);
            watcher.startWatching();
            Ulog.d("ChocolateCache", "lock success process is " + android.os.Process.myPid());
            index = new SparseArray<SparseArray<IndexEntry>>(1024);
            Vector<IndexEntry> vector = recoverEntries();
            // Slot 0 stays reserved for the index header; recovered current-generation entries are
            // appended after it, so they are written out again with the next index block, which
            // flushes whenever 63 accumulate.
            indexBuffer.position(IndexEntry.INDEX_ENTRY_SIZE);
            if(vector != null){
                for(IndexEntry entry : vector){
                    appendEntry(entry);
                }
            }
            try{
                // A file longer than the capacity is cut to capacity*128 bytes; the int shift fits
                // because capacity is at most 2^23 blocks.
                if((channel.size() > header.capacity << 7)){
                    Ulog.d("ChocolateCache", "file to be set smaller:to truncate file");
                    channel.truncate((long)header.capacity << 7);
                }
            }catch (IOException e){
                Ulog.e("ChocolateCache", "file to be set smaller:to truncate file failed: " + e.getMessage());
            }

            // A request larger than the capacity stored in the file is applied only after the
            // truncation above.
            if(capacity > this.header.capacity){
                Ulog.d("ChocolateCache", "file to be set larger");
                header.capacity = capacity;
            }

            evictDistance = header.capacity / 4;

            result = true;
            Ulog.i("ChocolateCache", "chocloate cache item num : " + index.size() + "init time cost: " +( System.nanoTime() - startTime )/ 1000000 );
        }

        return result;
    }

    private Vector<IndexEntry> recoverEntries(){
        String errMessage = null;
        boolean reset = false;
        Vector<IndexEntry> list = null;
        try{
            // A file of 12 blocks or less, 1536 bytes, holds at most the header and an empty first
            // index block, so it is reset.
            if(channel.size() <= CacheHeader.DEFAULT_BLOCK_SIZE * (1 + CacheHeader.INDEX_BLOCKS_SIZE)){
                reset = true;
            }
        }catch (IOException ex){
            Ulog.e("ChocolateCache", "clean file failed: on load file " + ex.getMessage());
        }

        if(!reset){
            try{
                // The 128-byte cache header is read into the last 128 bytes of indexBuffer, so the
                // read stops at exactly one block.
                int headerPosition = indexBuffer.capacity() - CacheHeader.HEADER_SIZE;
                indexBuffer.position(headerPosition);
                if(channel.read(indexBuffer, 0) < CacheHeader.HEADER_SIZE){
                    errMessage = "load file failed: on read info";
                }else{
                    indexBuffer.position(headerPosition);
                    CacheHeader cacheHeader = CacheHeader.read(indexBuffer);
                    if(cacheHeader.magic != CacheHeader.HEADER_MAGIC){
                        errMessage = "load file failed: not a cosscache file";
                    }else if(cacheHeader.headerSize != CacheHeader.HEADER_SIZE){
                        errMessage = "load file failed: err file info";
                    }else{
                        // A stored capacity above the requested one is lowered; init truncates the
                        // file to match.
                        if(cacheHeader.capacity > header.capacity){
                            Ulog.d("ChocolateCache", "file to be set smaller");
                            cacheHeader.capacity = header.capacity;
                        }
                        // copyFrom also copies blockStart and writeBlock, which read leaves at 0;
                        // the chain walk below sets them.
                        CacheHeader.copyFrom(cacheHeader, header);
                        indexBuffer.position(0);
                        if(channel.read(indexBuffer, CacheHeader.DEFAULT_BLOCK_SIZE) < indexBuffer.capacity()){
                            errMessage = "load file failed: on read first index";
                        }else{
                            indexBuffer.position(0);
                            IndexHeader indexHeader = loadIndex(indexBuffer);
                            if(indexHeader == null){
                                errMessage = "load file failed: on parse first index";
                            }else{
                                // curPos is the last index block accepted so far, which the next
                                // block's prevPos must equal: 1 for the block just read when it
                                // holds entries and its nextBlock is not 11, else 0.
                                int curPos = ((indexHeader.count != 0 && indexHeader.nextBlock != CacheHeader.INDEX_BLOCKS_SIZE) ? 1 : 0);
                                int lastPrevPos = indexHeader.prevPos;
                                // Only a position of 12 or more, past the first index block's
                                // reservation, is treated as a previous-generation index block to
                                // walk back from.
                                boolean prevIsValid = lastPrevPos >= CacheHeader.INDEX_BLOCKS_SIZE + 1;

                                // follow the chain of index blocks forward to the newest one
                                while (true){
                                    // Each step sets the state as if the block at nextBlock were
                                    // the pending, unflushed index block: prevBlock is the last
                                    // accepted block, blockStart is nextBlock and writeBlock sits
                                    // 11 blocks later, capped at capacity. The first link that
                                    // cannot be followed stops the loop with that state in place.
                                    header.prevBlock = curPos;

                                    int nextBlock = indexHeader.nextBlock;
                                    header.blockStart = nextBlock <= 0 ? 1 : nextBlock;
                                    header.writeBlock = nextBlock + CacheHeader.INDEX_BLOCKS_SIZE;
                                    header.writeBlock = (header.writeBlock > cacheHeader.capacity) ? cacheHeader.capacity : header.writeBlock;

                                    if(nextBlock <= 1){
                                        break;
                                    }

                                    if(nextBlock >= cacheHeader.capacity){
                                        prevIsValid = false;
                                        break;
                                    }

                                    indexBuffer.position(0);

                                    if(channel.read(indexBuffer, (long)nextBlock << 7) < indexBuffer.capacity()){
                                        break;
                                    }

                                    indexBuffer.position(0);
                                    indexHeader = loadIndex(indexBuffer);

                                    // A block continues the chain only if it points strictly
                                    // further forward and links back to the block that led to it;
                                    // e.g. blocks 1, 200, 390 need block 200's prevPos to be 1 and
                                    // its nextBlock above 200.
                                    if(indexHeader == null || nextBlock >= indexHeader.nextBlock || indexHeader.prevPos != curPos){
                                        break;
                                    }
                                    curPos = nextBlock;
                                }

                                int effectPos;

                                // Walks back from the previous generation's last index block while
                                // it still lies at or beyond blockStart, loading each; effectPos
                                // ends at the lowest such block, or capacity if none. Example with
                                // blockStart 4000 and old index blocks at 3000, 5000 and 7000:
                                // 7000 and 5000 are loaded, 3000 stops the walk, effectPos is
                                // 5000.
                                if(prevIsValid){
                                    effectPos = header.capacity;
                                    curPos = lastPrevPos;
                                    while ((curPos > 1)
                                            && (curPos < cacheHeader.capacity) && (curPos >= header.blockStart)){
                                        indexBuffer.position(0);

                                        if(channel.read(indexBuffer, (long)curPos << 7) < indexBuffer.capacity()){
                                            break;
                                        }
                                        indexBuffer.position(0);

                                        indexHeader = loadIndex(indexBuffer);
                                        if(indexHeader == null){
                                            break;
                                        }
                                        effectPos = curPos;
                                        curPos = indexHeader.prevPos;
                                    }
                                }else{
                                    effectPos = lastPrevPos;
                                }

                                // No previous-generation bound: scan to the end of the file, e.g.
                                // a 1,000,000-byte file gives ceil(1000000/128) = 7813.
                                if(effectPos == 0){
                                    effectPos = (int) ((channel.size() + CacheHeader.DEFAULT_BLOCK_SIZE - 1) / CacheHeader.DEFAULT_BLOCK_SIZE);
                                }

                                // An empty scan range returns null, leaving the header state set
                                // by the walk.
                                if(effectPos <= header.blockStart){
                                    return list;
                                }
                                Ulog.d("ChocolateCache", "recover data index: start: " + header.blockStart +  " end: " +effectPos);
                                ByteBuffer pooledBuffer = bufferPool.acquire();
                                try{
                                    list = new Vector<IndexEntry>(63);
                                    // Scans from blockStart up to effectPos for records not
                                    // covered by a loaded index block: a block without the entry
                                    // magic or with an empty key is skipped one block at a time, a
                                    // valid record by its full block count. Current-generation
                                    // records are collected and move writeBlock to their end;
                                    // older ones are added without replacing entries already
                                    // loaded from index blocks.
                                    for(int i = header.blockStart; i < effectPos; ) {
                                        headerBuffer.position(0);
                                        // headerBuffer holds 25 bytes, so exactly one EntryHeader
                                        // is read.
                                        channel.read(headerBuffer, i << 7);
                                        headerBuffer.position(0);
                                        EntryHeader entry = EntryHeader.read(headerBuffer);
                                        if (entry == null || entry.keyLength == 0 || entry.magic != EntryHeader.ENTRY_MAGIC) {
                                            i++;
                                        } else {
                                            ByteBuffer keyBuffer = ByteBuffer.wrap(pooledBuffer.array(), 0, entry.keyLength);
                                            if (channel.read(keyBuffer, ((long) i << 7) + EntryHeader.HEADER_SIZE) == entry.keyLength) {
                                                keyBuffer.position(0);
                                                EntryHeader.readKey(keyBuffer, entry.keyLength, entry);
                                                IndexEntry newEntry = EntryHeader.toIndexEntry(entry, i);
                                                if (entry.generation == header.generation) {
                                                    //这个地方就是恢复每条数据了
                                                    list.add(newEntry);
                                                } else {
                                                    addEntry(newEntry, false, null);
                                                }
                                            }
                                            // Same block count as writeEntry, e.g. a 235-byte
                                            // record advances i by 2.
                                            i += ((entry.keyLength + EntryHeader.HEADER_SIZE + entry.valueLength + entry.descriptionLength + CacheHeader.DEFAULT_BLOCK_SIZE - 1) / CacheHeader.DEFAULT_BLOCK_SIZE);
                                            if (entry.generation == header.generation) {
                                                header.writeBlock = i;
                                            }
                                        }
                                    }
                                }finally {
                                    bufferPool.release(pooledBuffer);
                                }
                                return list;
                            }
                        }
                    }
                }
            }catch (IOException ex){
                Ulog.e("ChocolateCache", "load file failed: " + ex.getMessage());
            }
        }

        if(errMessage != null){
            Ulog.w("ChocolateCache", errMessage);
        }

        // the file could not be loaded: start over with an empty one
        try{
            // Truncates the file to empty and lays down a fresh cache header at offset 0 and an
            // empty generation-0 index header at offset 128 with nextBlock 1.
            channel.truncate(0);
        }catch (IOException ex){
            Ulog.e("ChocolateCache", "clean file failed: on load file " + ex.getMessage());
        }
        try{
            if(channel.size() == 0){
                indexBuffer.position(0);
                CacheHeader.write(indexBuffer, header);
                indexBuffer.position(CacheHeader.DEFAULT_BLOCK_SIZE);
                IndexHeader indexHeader = new IndexHeader();
                indexHeader.nextBlock = 1;
                indexHeader.count = 0;
                indexHeader.generation = 0;
                indexHeader.prevPos = 0;
                IndexHeader.write(indexBuffer, indexHeader);
                // A write without a position uses the channel position, which truncate(0) moves to
                // 0 when it lay beyond the new size.
                channel.write(ByteBuffer.wrap(indexBuffer.array(), 0, indexBuffer.position()));
            }
        }catch (IOException ex){
            Ulog.e("ChocolateCache", "write coss header failed: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Serializes an index entry into the pending index block, flushing the block when this entry
     * fills its last slot, then records the entry in the in-memory index, replacing any entry in
     * the same slot. Each entry takes 22 bytes, so with slot 0 reserved the block is full after
     * the 63rd entry, when the position reaches 1408.
     */
    private boolean appendEntry(IndexEntry entry){
        int position = indexBuffer.position();
        ByteBuffer checkedBuffer = indexBuffer;

        if(entry != null && checkedBuffer != null) {
            checkedBuffer.putInt(entry.block);
            checkedBuffer.put(entry.generation);
            // Hits are not kept in the index; get takes them from the record's own header while
            // the in-memory count is 0.
            checkedBuffer.put((byte)0);
            checkedBuffer.putInt(entry.keyHash);
            checkedBuffer.putInt(entry.size);
            checkedBuffer.putInt(entry.slot);
            checkedBuffer.putInt(entry.extra);
        }

        //if the buffer is full and flushing it fails, roll back and return false
        if(indexBuffer.position() + IndexEntry.INDEX_ENTRY_SIZE > indexBuffer.capacity() &&
                !flushIndex(false)) {
            indexBuffer.position(position);
            return false;
        }

        addEntry(entry, true, null);
        return true;
    }

    /**
     * Removes stale entries, then empty key hash arrays, from the in-memory index; the file is not
     * touched. Iteration runs from the last position down and removals are applied after each
     * pass, so valueAt and keyAt positions stay valid while iterating.
     */
    private void compact(){
        int mapSize = index.size();
        List<Integer> slotRemoves = new ArrayList<Integer>(1024);
        List<Integer> indexRemoves = new ArrayList<Integer>(5);

        for(int i = 1; i <= mapSize; i++){
            SparseArray<IndexEntry> array = index.valueAt(mapSize - i);
            int slot = array.size();
            int keyHash = index.keyAt(mapSize - i);

            for(int j = 1; j <= slot; j++){
                IndexEntry indexEntry = array.valueAt(slot - j);
                if(isStale(indexEntry)){
                    // Removal is by slot key, which equals the entry's slot because addEntry
                    // stores each entry under its own slot.
                    indexRemoves.add(indexEntry.slot);
                }
            }
            for(Integer i1 : indexRemoves){
                array.remove(i1);
            }
            indexRemoves.clear();

            if(array.size() == 0){
                slotRemoves.add(keyHash);
            }

        }

        for(Integer i1 : slotRemoves){
            index.remove(i1);
        }
    }

    /**
     * Returns null for an empty key, a missing or stale entry, a key mismatch, or an I/O error. A
     * popular entry near the write head is rewritten after the lock is released. The write lock
     * is held, as a stale or empty entry is dropped from the index here.
     */
    public final CacheValue get(final String key){
        if(TextUtils.isEmpty(key))
            return null;


        CacheValue ret = null;
        boolean reput = false;
        boolean readFailed = false;
        IndexEntry entry = null;
        SparseArray<IndexEntry> array = null;
        long startNanoTime =0;
        ByteBuffer buffer = null;
        try{
            rwLock.writeLock().lock();
            if(broken || !file.exists()){
                return ret;
            }

            startNanoTime = System.nanoTime();
            int hashCode = key.hashCode();

            array = index.get(hashCode);

            if(array == null){
                return ret;
            }
            if(array.size() == 0){
                index.remove(hashCode);
                return ret;
            }

            // Only slot 0 is consulted, where writeEntry puts every record.
            entry = array.get(0);

            if(entry == null){
                return ret;
            }

            // After the removal the key's array may be empty; the next lookup drops it from the
            // index.
            if(isStale(entry)){
                array.remove(0);
                return ret;
            }

            int block = entry.block;
            // Byte offset of the record; an int holds it since capacity is at most 2^23 blocks,
            // 2^30 bytes.
            int offset = block << 7;

            buffer = bufferPool.acquire();
            try{
                // Position 999 leaves exactly 25 bytes, one EntryHeader, in the 1024-byte pooled
                // buffer, so the read takes no more; the header is parsed before the key is read
                // into the same array from byte 0.
                buffer.position(999);
                if(channel.read(buffer, offset) != EntryHeader.HEADER_SIZE){
                    Ulog.w("ChocolateCache", "read cache header failed");
                    return ret;
                }
                buffer.position(999);
                EntryHeader entryHeader = EntryHeader.read(buffer);

                // The record must match the key before its value is read: the key byte length must
                // agree, and the lengths must be within the limits writeEntry enforces.
                if(entryHeader == null || entryHeader.keyLength!= key.getBytes().length || ((entryHeader.valueLength + entryHeader.descriptionLength) > CacheHeader.VALUE_MAX_SIZE ) || entryHeader.keyLength > CacheHeader.KEY_MAX_SIZE ){
                    Ulog.w("ChocolateCache", "err cache data");
                    return ret;
                }
                // readKey decodes these bytes with the platform charset, the same one getBytes
                // used when the key was written.
                if(entryHeader.keyLength != channel.read(ByteBuffer.wrap(buffer.array(), 0, entryHeader.keyLength), offset + EntryHeader.HEADER_SIZE)){
                    Ulog.w("ChocolateCache", "read cache key err");
                    return ret;
                }
                EntryHeader.readKey(buffer, entryHeader.keyLength, entryHeader);
                // The index holds one record per hash code, so a different key with the same hash
                // code reads as a miss.
                if(!key.equals(entryHeader.key)){
                    Ulog.w("ChocolateCache", "hash Conflict");
                    return ret;
                }
                // Value and description go into fresh arrays handed to the caller; a record with
                // no description yields an empty array, not null.
                ByteBuffer valBuffer = ByteBuffer.allocate(entryHeader.valueLength);
                if(channel.read(valBuffer, offset + EntryHeader.HEADER_SIZE + entryHeader.keyLength) != entryHeader.valueLength){
                    Ulog.w("ChocolateCache", "read data failed");
                    return ret;
                }

                ByteBuffer descBuffer = ByteBuffer.allocate(entryHeader.descriptionLength);
                if(channel.read(descBuffer, offset + EntryHeader.HEADER_SIZE + entryHeader.keyLength + entryHeader.valueLength) != entryHeader.descriptionLength){
                    Ulog.w("ChocolateCache", "read description failed");
                    return ret;
                }

                ret = new CacheValue();
                ret.value = valBuffer.array();
                ret.description = descBuffer.array();

                // A fresh in-memory entry with hits 0 takes the count stored in the record header,
                // so counts written back below outlast a restart.
                if(entry.hits == 0){
                    entry.hits = entryHeader.hits;
                }

                if(entry.hits < 255){
                    entry.hits++;
                }
                ret.hits = entry.hits;

                // The count is written back to the record header every third hit up to 30, the
                // most isEvictable uses: at 3, 6, up to 30. The header is re-serialized at
                // position 999 and its 25 bytes rewrite the start of the record's first block.
                if(!frozen && entry.hits % 3 == 0 && entry.hits <= 30){
                    entryHeader.hits = entry.hits;
                    buffer.position(999);
                    EntryHeader.write(buffer, entryHeader);
                    buffer.position(999);
                    channel.write(buffer, entry.block << 7);
                }
            }catch (IOException e){
                Ulog.e("ChocolateCache", "read cache failed: " + e.getMessage());
                // the value may still be re-put below, but the caller gets nothing
                readFailed = true;
            }finally {
               bufferPool.release(buffer);
            }

        }finally {
            // A copy made by writeEntry below gets a new index entry in slot 0 that replaces this
            // one, and starts with zero hits since writeEntry builds a fresh header.
            boolean evictable = entry != null && isEvictable(entry) && (ret != null);
            if(evictable){
                reput = true;
            }else if(null != listener && null != ret){
                long endTime = System.nanoTime();
            }
            // The lock is released before writeEntry, which takes the write lock itself.
            rwLock.writeLock().unlock();
            if(reput){
                writeEntry(key, ret.value, ret.description, true);
                try {
                    rwLock.readLock().lock();
                    if(null != listener && null != ret){
                        long endTime = System.nanoTime();
                    }
                }finally {
                    rwLock.readLock().unlock();
                }
            }
        }
        return readFailed ? null : ret;
    }

    /**
     * Swapped under the write lock, so it does not change during an operation that holds the lock.
     */
    public final void setListener(CryptoUtil listener){
        try {
            rwLock.writeLock().lock();
            this.listener = listener;
        }finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Stores data under key, replacing any earlier value for the key; description may be null. The
     * size limits and false cases are those of writeEntry.
     */
    public final boolean put(String key, byte[] data, byte[] description) {
        return writeEntry(key, data, description, false);
    }

    /**
     * Persists a removal by appending a size-0 index entry for the key; isStale treats size 0 as
     * absent, and index blocks are loaded in order with replacement, so a flushed marker replaces
     * the earlier entry. Returns true when the key is not indexed, false for a null key, a broken
     * cache or a failed append. The in-memory entry is changed before appending, so the key reads
     * as absent in this process even when false is returned.
     */
    public final boolean remove(String key){
        boolean ok = false;
        if(key == null){
            return false;
        }
        try {
            rwLock.writeLock().lock();
            if(broken) {
                return false;
            }
            reopenFile();
            long startTime = System.nanoTime();
            int hashCode = key.hashCode();
            SparseArray<IndexEntry> slots = index.get(hashCode);
            if(slots == null){
                return true;
            }
            IndexEntry entry = slots.get(0);
            if(entry == null){
                return true;
            }
            entry.size = 0;
            // The current generation lets loadIndex accept the marker when the index block holding
            // it is read back.
            entry.generation = header.generation;
            ok = appendEntry(entry);

            if(ok && listener != null){
                long endTime = System.nanoTime();
            }
        }finally {
            rwLock.writeLock().unlock();
        }

        return ok;
    }

    /**
     * Answers from the in-memory index alone, by hash code and staleness; the record on disk is
     * not read, so its key is not compared. The write lock is taken because an empty array is
     * removed here.
     */
    public final boolean contains(String key){
        boolean contains = false;

        try {
            rwLock.writeLock().lock();
            if(broken){
                return false;
            }
            int hashCode = key.hashCode();
            SparseArray<IndexEntry> slots = index.get(hashCode);
            if(slots == null){
                return false;
            }

            if(slots.size() == 0){
                index.remove(hashCode);
                return false;
            }

            IndexEntry entry = slots.get(0);
            if(entry == null || isStale(entry)){
                return false;
            }
            contains = true;
        }finally {
            rwLock.writeLock().unlock();
        }
        return contains;
    }

    /**
     * Cache header in block 0. Only magic, capacity, generation and headerSize are stored, 13
     * bytes; prevBlock, blockStart and writeBlock live in memory and are rebuilt by recoverEntries
     * from the index chain.
     */
    static final class CacheHeader {
         /**
          * Bytes read for the cache header, and the headerSize value a valid file must carry.
          */
         static final int HEADER_SIZE =  128;
         /**
          * Block size in bytes. Many offsets are computed as block << 7 instead of multiplying by
          * this, so both must change together.
          */
         static final int DEFAULT_BLOCK_SIZE =  128;
         static final int MIN_SIZE = 1024 * 1024;
         /**
          * Largest file, 1 GiB or 2^23 blocks, which keeps block << 7 within an int.
          */
         static final int MAX_SIZE = 1024 * 1024 * 1024;
         static final int VALUE_MAX_SIZE = 5 * 1024 * 1024;
         /**
          * 1024 bytes, the size of the pooled buffer that holds a key.
          */
         static final int KEY_MAX_SIZE = DEFAULT_BLOCK_SIZE * 8;
         /**
          * Blocks reserved per index block: 11*128 = 1408 bytes, one 22-byte IndexHeader plus 63
          * IndexEntry slots.
          */
         static final int INDEX_BLOCKS_SIZE = 11;
         /**
          * Marks a cache file; recoverEntries resets any file whose block 0 lacks it.
          */
         static final int HEADER_MAGIC = 0x19820626;

        private int magic;
        private byte generation;
        private int capacity;
        private int prevBlock;
        private int blockStart;
        private int writeBlock;
        private int headerSize;

        private CacheHeader(){
            this.magic = HEADER_MAGIC;
        }


        /**
         * Fields are read in the order write puts them; blockStart and writeBlock stay 0.
         */
        public static CacheHeader read(ByteBuffer buffer){
            if(buffer == null){
                return null;
            }
            CacheHeader cacheHeader = new CacheHeader();
            cacheHeader.magic = buffer.getInt();
            cacheHeader.capacity = buffer.getInt();
            cacheHeader.generation = buffer.get();
            cacheHeader.headerSize = buffer.getInt();
            return cacheHeader;
        }

        /**
         * Copies from header into target; magic and prevBlock are left as they were.
         */
        public static void copyFrom(CacheHeader header, CacheHeader target){
            target.blockStart = header.blockStart;
            target.capacity = header.capacity;
            target.writeBlock = header.writeBlock;
            target.generation = header.generation;
            target.headerSize = header.headerSize;
        }


        public static void write(ByteBuffer buffer, CacheHeader header){
            if(header == null || buffer == null){
                return;
            }
            buffer.putInt(header.magic);
            buffer.putInt(header.capacity);
            buffer.put(header.generation);
            buffer.putInt(header.headerSize);
        }
    }

    /**
     * 25-byte header at the start of each record, followed by the key bytes, the value and the
     * description. hash is stored on disk and becomes the index slot.
     */
    static final class EntryHeader {
        public static final int HEADER_SIZE = 25;
        private byte flag;
        public short keyLength;
        public int valueLength;
        public short descriptionLength;
        public String key;
        public int magic;
        public byte generation;
        private short extra;
        private int extraInt;
        public byte hits;
        private int hash;

        public static final int ENTRY_MAGIC = 0x20120718;

        /**
         * keyLength is the byte length in the platform charset, not the char count, so a
         * multi-byte character counts once per byte.
         */
        public EntryHeader(byte generation, int valuelen, short desclen, String key, int hash){
            this.magic = ENTRY_MAGIC;
            this.key = key;
            if(this.key != null){
                this.keyLength = (short)key.getBytes().length;
            }
            this.generation = generation;
            this.valueLength = valuelen;
            this.descriptionLength = desclen;
            this.hash = hash;
        }

        /**
         * size covers value plus description; keyHash is the key's String.hashCode, so key must be
         * set. extra stays 0.
         */
        public static IndexEntry toIndexEntry(EntryHeader entryHeader, int block){
            if(entryHeader == null){
                return null;
            }
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.size = entryHeader.valueLength + entryHeader.descriptionLength;
            indexEntry.generation = entryHeader.generation;
            indexEntry.keyHash = entryHeader.key.hashCode();
            indexEntry.hits = entryHeader.hits;
            indexEntry.block = block;
            indexEntry.slot = entryHeader.hash;
            return indexEntry;
        }


        /**
         * Returns null when the first 4 bytes are not ENTRY_MAGIC. Java evaluates constructor
         * arguments left to right, so generation, valueLength, descriptionLength and hash are read
         * in the order write puts them.
         */
        public static EntryHeader read(ByteBuffer buffer){
            if(buffer == null){
                return null;
            }

            if(buffer.getInt() != ENTRY_MAGIC){
                return null;
            }

            EntryHeader entryHeader = new EntryHeader((byte)buffer.get(), buffer.getInt(), buffer.getShort(), null, buffer.getInt());
            entryHeader.keyLength = buffer.getShort();
            entryHeader.hits = buffer.get();
            entryHeader.flag = buffer.get();
            entryHeader.extra = buffer.getShort();
            entryHeader.extraInt = buffer.getInt();
            return entryHeader;
        }

        /**
         * Decodes the first keyLen bytes of the buffer's backing array, whatever its position.
         */
        public static void readKey(ByteBuffer buffer, final int keyLen, EntryHeader entryHeader){
            if(entryHeader == null){
                return;
            }
            entryHeader.key = new String(buffer.array(), 0, keyLen);
        }


        /**
         * Layout: magic 4, generation 1, valueLength 4, descriptionLength 2, hash 4, keyLength 2,
         * hits 1, flag 1, extra 2, extraInt 4, 25 bytes in all.
         */
        public static void write(ByteBuffer buffer, EntryHeader entryHeader){
            if(entryHeader == null || buffer == null){
                return;
            }
            buffer.putInt(entryHeader.magic);
            buffer.put(entryHeader.generation);
            buffer.putInt(entryHeader.valueLength);
            buffer.putShort(entryHeader.descriptionLength);
            buffer.putInt(entryHeader.hash);
            buffer.putShort(entryHeader.keyLength);
            buffer.put(entryHeader.hits);
            buffer.put(entryHeader.flag);
            buffer.putShort(entryHeader.extra);
            buffer.putInt(entryHeader.extraInt);
        }
    }


    /**
     * In-memory index record and the 22-byte on-disk index slot: block 4, generation 1, hits 1,
     * keyHash 4, size 4, slot 4, extra 4. size 0 marks a removed key.
     */
    static final class IndexEntry{
            public int block;
            public byte generation;
            public byte hits;
            public int keyHash;
            public int size;
            public int slot;
            public int extra = 0;
            public static final int INDEX_ENTRY_SIZE = 22;
    }

    /**
     * Header in slot 0 of each index block, 22 bytes like an entry; prevPos and nextBlock link
     * index blocks into a chain, and loadIndex parses it.
     */
    static final class IndexHeader {
        public static final int INDEX_MAGIC = 0x19861103;
        public int magic = INDEX_MAGIC;
        public byte generation;
        public byte count;
        public int prevPos;
        public int nextBlock;
        public long stamp = 0;


        public static void write(ByteBuffer buffer, IndexHeader header){
            if(buffer == null){
                return;
            }
            buffer.putInt(header.magic);
            buffer.put(header.generation);
            buffer.put(header.count);
            buffer.putInt(header.prevPos);
            buffer.putInt(header.nextBlock);
            buffer.putLong(header.stamp);
        }
    }

    /**
     * Listens for deletions in the cache's directory. It finds the cache by the absolute path of
     * the deleted file, so only a cache opened with that exact absolute path string matches, and
     * closes its lock and file under the write lock; the next put or remove then finds the file
     * missing and rebuilds it through reopenFile.
     */
    final class FileWatcher extends FileObserver{
        private String dir;
        public FileWatcher(String path){
            super(path, FileObserver.DELETE);
            this.dir = path;
        }

        @Override
        public final void onEvent(int event, String path){
            // Masking with ALL_EVENTS drops flag bits outside the event set, so a deletion
            // compares equal to DELETE.
            event &= FileObserver.ALL_EVENTS;
            switch (event){
                case FileObserver.DELETE:
                    CossCache cache = instances.get(new File(dir, path).getAbsolutePath());
                    if(null != cache ){
                        try{
                            cache.rwLock.writeLock().lock();
                            Ulog.w("ChocolateCache", "CossCache: " + cache.file.toString() + " has been delete & now close the handle");
                            try
                            {
                                if(cache.lock != null){
                                    cache.lock.release();
                                }
                                if(cache.raf != null){
                                    cache.raf.close();
                                }
                                if(cache.channel != null){
                                    cache.channel.close();
                                }
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                        }finally {
                            cache.rwLock.writeLock().unlock();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands out 1024-byte heap buffers, reusing the most recently released one. acquire resets
     * only the position, and callers mostly work on the backing array directly.
     */
    static final class BufferPool {
        public BufferPool(){
            buffers = new ArrayList<ByteBuffer>();
        }
        private List<ByteBuffer> buffers;
        public final ByteBuffer acquire(){
            synchronized (buffers){
                int size = buffers.size();
                ByteBuffer buffer;
                if(size > 0){
                    buffer = buffers.get(size - 1);
                    buffers.remove(size - 1);
                    buffer.position(0);
                    return buffer;
                }else
                    buffer = ByteBuffer.allocate(1024);
                return buffer;
            }

        }

        public final void release(ByteBuffer buffer){
            if(buffer == null){
                return;
            }
            synchronized (buffers){
                // At most 5 buffers are kept; further ones are left to the garbage collector.
                if(buffers.size() < 5)
                    buffers.add(buffer);
            }
        }

        public final void clear(){
            synchronized (buffers)
            {
                buffers.clear();
            }
        }
    }
}
