/*
 * Declares a key-value store: one saveData for any value type, typed reads that fall back to a
 * default, and clear to empty it.
 */
package com.quararen.cache;

import java.util.HashSet;

/** A named key-value store. */
public interface CacheInterface {
    void saveData(String key, Object value);

    boolean readBoolean(String key, boolean def);

    String readString(String key);

    String readString(String key, String def);

    HashSet<String> readSetString(String key);

    int readInt(String key, int def);

    long readLong(String key, long def);

    void clear();
}
