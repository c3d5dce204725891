package com.dradatro.android.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class ManualSessionViewModelClosure7Receiver extends ResultReceiver {
    final ManualSessionViewModelClosure7 parent;

    ManualSessionViewModelClosure7Receiver(ManualSessionViewModelClosure7 parent, Handler handler) {
        super(handler);
        this.parent = parent;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Ignores results lacking a distance entry, so a cancelled or empty reply leaves the
        // current distance unchanged.
        if (resultData != null && resultData.containsKey("distance")) {
            this.parent.viewModel.distance.set(resultData.getFloat("distance"));
        }
    }
}
