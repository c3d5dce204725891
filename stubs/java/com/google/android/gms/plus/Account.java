// Stand-in for Google Play services plus (com.google.android.gms.plus.Account).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
    String getAccountName(GoogleApiClient client);
}
