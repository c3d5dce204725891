/* Stand-in for the android.media.RemoteControllerHelper helper (no registry serves it): reads the
 * package of the app now playing from a RemoteController through its hidden accessor. */
package android.media;

import android.content.Context;

import java.lang.reflect.Method;

public class RemoteControllerHelper {
    private final RemoteController remoteController;

    public RemoteControllerHelper(RemoteController remoteController, Context context) {
        this.remoteController = remoteController;
    }

    /** The package of the current remote control client, or null when unknown. */
    public String getRemoteControlClientPackageName() {
        try {
            Method m = RemoteController.class.getDeclaredMethod("getRemoteControlClientPackageName");
            m.setAccessible(true);
            return (String) m.invoke(remoteController);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
