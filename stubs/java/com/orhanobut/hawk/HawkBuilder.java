/* Stand-in for Hawk 1.x (com.orhanobut.hawk): its builder; the encryption method is recorded only,
 * as this stand-in stores values as they are. */
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public class HawkBuilder {

    public enum EncryptionMethod {
        HIGHEST, MEDIUM, NO_ENCRYPTION
    }

    private final Context context;
    private EncryptionMethod encryptionMethod = EncryptionMethod.MEDIUM;
    private LogLevel logLevel = LogLevel.NONE;
    private Storage storage;

    HawkBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Storage in the SharedPreferences file "HAWK". */
    public static Storage newSharedPrefStorage(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("HAWK", Context.MODE_PRIVATE);
        return new Storage() {
            @Override
            public Object get(String key) {
                return preferences.getAll().get(key);
            }

            @Override
            public boolean clear() {
                return preferences.edit().clear().commit();
            }
        };
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    /**
     * The level is kept but never read, so this stub logs nothing at any level, while Hawk 1.x
     * writes its log lines when the level is FULL.
     */
    public HawkBuilder setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    Storage getStorage() {
        return storage != null ? storage : newSharedPrefStorage(context);
    }

    public void build() {
        Hawk.build(this);
    }
}
