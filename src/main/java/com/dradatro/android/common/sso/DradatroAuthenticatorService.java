/*
 * Bound service that returns a new SsoAuthenticator's binder on every bind.
 */
package com.dradatro.android.common.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DradatroAuthenticatorService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return new SsoAuthenticator(this).getIBinder();
    }
}
