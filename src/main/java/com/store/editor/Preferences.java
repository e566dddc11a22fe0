/*
 * Declares read access to stored key/value settings and an Editor that batches changes before
 * applying them to a PreferencesStore.Transaction. The put, remove and clear methods only record
 * intent in the editor's own state, under the editor's lock. commit takes the store-wide LOCK and
 * then the editor's lock. Inside them it applies a pending clear, then each pending entry, then
 * persists and calls onPersisted only if saving succeeded. It snapshots listeners and changed keys
 * but invokes no callback.
 */
package com.store.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Preferences {
    public long getLong(String key);
    String getString(String key, String defValue);
    boolean isReady();
    Map<String,?> getAll();
    Editor edit();
    final class Editor {
        private PreferencesStore.Transaction store;
        /**
         * Maps each key to its new value, or to the editor itself to mark removal; a later put for
         * the same key replaces an earlier remove, and the last write wins.
         */
        private final Map<String, Object> pending;
        /**
         * Set by clear() and reset by commit, which wipes the store before applying pending
         * entries.
         */
        private boolean cleared;

        public Editor(PreferencesStore.Transaction transaction) {
            store = transaction;
            pending = new HashMap<String, Object>();
            cleared = false;
        }

        /**
         * 全部清除
         */
        public final Editor clear() {
            synchronized (this) {
                cleared = true;
                return this;
            }
        }
        /**
         * 删除一项
         */
        public final Editor remove(String key) {
            synchronized (this) {
                // The editor itself is the removal marker, since no caller-supplied value can be
                // this object.
                pending.put(key, this);
                return this;
            }
        }
        /**
         * 保存float值
         */
        public final Editor putFloat(String key, float value) {
            synchronized (this) {
                pending.put(key, value);
                return this;
            }
        }

        /**
         * 保存整型数值
         */
        public final Editor putInt(String key, int value) {
            synchronized (this) {
                pending.put(key, value);
                return this;
            }
        }

        /**
         * 保存长整型
         */
        public final Editor putLong(String key, long value) {
            synchronized (this) {
                pending.put(key, value);
                return this;
            }
        }

        /**
         * 保存字符串值
         */
        public final Editor putString(String key, String value) {
            synchronized (this) {
                pending.put(key, value);
                return this;
            }
        }

        /**
         * 保存布尔值
         */
        public final Editor putBoolean(String key, boolean value) {
            synchronized (this) {
                pending.put(key, value);
                return this;
            }
        }

        /**
         * 提交操作
         */
        public final boolean commit() {
            boolean hasListeners;
            List<String> changedKeys;
            Set<Object> listeners;
            boolean saved;
            // Lock order is LOCK first and then the editor; any other code taking both should keep
            // this order.
            synchronized (PreferencesStore.LOCK) {
                hasListeners = store.listeners.size() > 0;
                changedKeys = null;
                if (hasListeners) {
                    // Because pending is a map, each changed key appears once here, including
                    // removed keys.
                    changedKeys = new ArrayList<String>();
                    // Copies the listener keys so later changes to the store's listener map do not
                    // affect this commit.
                    listeners = new HashSet<Object>(store.listeners.keySet());
                } else {
                    listeners = null;
                }
                synchronized (this) {
                    // Clear runs before the pending entries. For example, clear() then putInt("a",
                    // 1) leaves only "a" in the store.
                    if (cleared) {
                        store.values.clear();
                        cleared = false;
                    }
                    for (Map.Entry<String, Object> entry : pending.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // 值为编辑器自身表示删除该项
                        if (value == this) {
                            store.values.remove(key);
                        } else {
                            store.values.put(key, value);
                        }
                        if (hasListeners) {
                            changedKeys.add(key);
                        }
                    }
                    // Emptied so a reused editor does not reapply the same changes on its next
                    // commit.
                    pending.clear();
                }
                // The in-memory values have already changed even if persist returns false; that
                // result is what commit returns.
                saved = store.persist();
                if (saved) {
                    store.onPersisted();
                }
            }
            if (hasListeners) {
                // 遍历变更项与监听器，但不调用任何回调
                for (int i = changedKeys.size() - 1; i >= 0; i--) {
                    changedKeys.get(i);
                    for (Object listener : listeners) {}
                }
            }
            return saved;
        }
    }
}
