/*
 * Builds an explicit intent with action "sendMessage" that carries the message as the "message"
 * extra. Because the intent is tied to this class, starting it reaches this service and not
 * another BtleService subclass.
 */
package com.dradatro.android.btle.cadence;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.btle.api.BtleService;
import com.dradatro.android.btle.message.BaseMessage;

public class CadenceBtleService extends BtleService {

    public static Intent buildSendMessageIntent(Context context, BaseMessage message) {

        Intent intent = new Intent(context, CadenceBtleService.class);
        intent.setAction("sendMessage");
        intent.putExtra("message", message);
        return intent;
    }

}
