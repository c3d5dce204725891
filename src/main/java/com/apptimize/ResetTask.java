/*
 * Resets the SDK while holding Apptimize.lock. It always clears the in-memory cachedValues and
 * currentState. When setup parameters exist, it also resets app settings, deletes the cache file
 * and resets debug flags. It then calls Apptimize.access$600 with the context, app key, stored
 * setup settings and options. Holding the lock makes the whole sequence atomic with respect to
 * other code that synchronizes on the same lock.
 */
package com.apptimize;

import android.content.Context;

import java.util.HashMap;

final class ResetTask implements Runnable {
    @Override
    public void run() {
        synchronized (Apptimize.lock) {
            Apptimize.cachedValues = new HashMap<>();
            Apptimize.currentState = null;
            
            // Without setupParams there is no context or app key, so only the in-memory state is
            // cleared.
            if (Apptimize.setupParams == null)
            {
                return;
            }
            
            final Context context = Apptimize.setupParams.getContext();
            final String appKey = Apptimize.setupParams.getAppKey();
            Apptimize.setupParams.getServerHost();
            
            AppSettings.getInstance().reset(context);
            CacheFiles.getFile(context).delete();
            DebugFlags.reset(ContextUtils.getStorage(context));
            // Runs last, after settings, the cache file and debug flags have been cleared, and
            // reads SetupSettings from the same context.
            Apptimize.access$600(context, appKey, SetupSettings.read(context), Apptimize.setupParams.getOptions());
        }
    }
}
