/*
 * Handler for a proxied event call that takes a name and one extra value: it wraps the value in a
 * fresh map under extraValueKey and forwards that map, with the stored ExperimentResult, to
 * addExperimentData.
 */
package com.apptimize;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ExtraEventHandler extends BaseInvocationHandler {
    final IntegrationBridge owner;
    final String extraValueKey;
    final ExperimentRunner apptimizeMain;
    final ExperimentResult source;

    ExtraEventHandler(IntegrationBridge owner, String extraValueKey, ExperimentRunner apptimizeMain, ExperimentResult source) {
        this.owner = owner;
        this.extraValueKey = extraValueKey;
        this.apptimizeMain = apptimizeMain;
        this.source = source;
    }

    @Override
    public void invoke(Method method, Object proxy, Object[] args) {
        String eventName = (String) args[0];
        Map<String, Object> eventData = new HashMap<String, Object>();
        // A null second argument leaves the map empty instead of storing a null entry; for args
        // {"click", 5} the map is {extraValueKey=5}.
        if(args[1] != null)
            eventData.put(extraValueKey, args[1]);
        apptimizeMain.addExperimentData(eventName, source, eventData);
    }
}
