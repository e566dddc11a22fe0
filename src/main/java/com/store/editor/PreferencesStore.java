/*
 * Keeps preference values in memory and writes them to disk as one serialized HashMap, guarding
 * the previous file as a .bak until success is confirmed. Callers call persist() and, only when it
 * returns true, onPersisted().
 */
package com.store.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The store behind {@link Preferences.Editor}: the values in memory, the change listeners, and the
 * file the values are written to.
 */
public class PreferencesStore {

    /** Held while an editor commits, before the editor's own lock. */
    public static final Object LOCK = new Object();

    public static class Transaction {
        final Map<String, Object> values = new HashMap<String, Object>();
        /**
         * Weak keys: a listener nothing else references can be collected and then vanishes from
         * the map.
         */
        final Map<Object, Object> listeners = new WeakHashMap<Object, Object>();
        private final File file;
        private final File backup;

        public Transaction(File file) {
            this.file = file;
            this.backup = new File(file.getPath() + ".bak");
        }

        /**
         * Writes all values to the file. The last written file is kept as a backup until
         * {@link #onPersisted()}, so a failed write leaves it in place.
         */
        boolean persist() {
            // Only the first attempt renames. While a .bak left by an earlier failed write exists,
            // it stays as the last good copy and the file is simply overwritten.
            if (file.exists() && !backup.exists() && !file.renameTo(backup)) {
                return false;
            }
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                try {
                    // A value that is not Serializable throws NotSerializableException, an
                    // IOException, so the half-written file is deleted below.
                    out.writeObject(new HashMap<String, Object>(values));
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException e) {
                file.delete();
                return false;
            }
        }

        /** The write succeeded: the backup is no longer needed. */
        void onPersisted() {
            backup.delete();
        }
    }
}
