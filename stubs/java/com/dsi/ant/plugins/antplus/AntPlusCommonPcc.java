/* Stand-in for the ANT+ plugin library (com.dsi.ant), which no registry serves. No ANT radio or ANT+
 * plugin service exists on this host: access requests fail as "not installed" and no device is found. */
package com.dsi.ant.plugins.antplus;

import android.content.Intent;
import android.os.Message;

import com.dsi.ant.plugins.AntPluginPcc;

/** Access to an ANT+ device of one profile, talking to its plugin service by messages. */
public abstract class AntPlusCommonPcc extends AntPluginPcc {

    /** The intent that binds this profile's plugin service. */
    protected abstract Intent getServiceBindIntent();

    protected abstract String getPluginPrintableName();

    /** Handles an event message from the plugin service; the common events need nothing here. */
    protected void handlePluginEvent(Message msg) {
    }

    /** Sends a command to the plugin service and returns its answer; null as no service is bound. */
    protected Message sendPluginCommand(Message msg) {
        return null;
    }
}
