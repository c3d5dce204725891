package com.dradatro.android.viewmodel;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class ManualSessionViewModelClosure8Receiver extends ResultReceiver {
    final ManualSessionViewModelClosure8 parent;

    ManualSessionViewModelClosure8Receiver(ManualSessionViewModelClosure8 parent, Handler handler) {
        super(handler);
        this.parent = parent;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Ignores results lacking a duration entry, so the current duration stays as it was.
        if (resultData != null && resultData.containsKey("duration")) {
            this.parent.viewModel.duration.set(resultData.getLong("duration"));
        }
    }
}
