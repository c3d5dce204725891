/* Stand-in for Hawk 1.x (com.orhanobut.hawk, a key-value store over SharedPreferences; the served
 * 2.x has another API): values are read as stored, without Hawk's own encoding. */
package com.orhanobut.hawk;

import android.content.Context;

public final class Hawk {

    private static Storage storage;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static void build(HawkBuilder builder) {
        storage = builder.getStorage();
    }

    public static boolean isBuilt() {
        return storage != null;
    }

    /** The value stored under key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        if (storage == null) {
            throw new IllegalStateException("Hawk is not built, call init(context)...build() first");
        }
        return (T) storage.get(key);
    }

    /** Removes every stored value. */
    public static boolean clear() {
        return storage != null && storage.clear();
    }
}
