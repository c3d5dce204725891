package com.dradatro.android.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The pairing step of the heart rate settings: opens the system's Bluetooth settings, where a new
 * sensor is paired, and returns to the caller when the user comes back (the caller then offers the
 * paired devices again). The extras with the known addresses are handed back unchanged.
 */
public class HeartRateBluetoothSettingsDialog extends Activity
{
    private static final int REQUEST_BLUETOOTH_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            try
            {
                startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), REQUEST_BLUETOOTH_SETTINGS);
            }
            catch (ActivityNotFoundException e)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUETOOTH_SETTINGS)
        {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
