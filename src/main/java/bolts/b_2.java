package bolts;

import android.content.Intent;
import android.os.Bundle;

public final class b_2 {

    /**
     * Returns the app link data bundle attached to the intent, or {@code null} if there is none.
     */
    public static Bundle a(Intent intent) {
        // intent must not be null. Returns null when the extra is absent.
        return intent.getBundleExtra("al_applink_data");
    }
}
