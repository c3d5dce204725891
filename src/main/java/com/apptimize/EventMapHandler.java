/*
 * Handler for a proxied event call that takes a name and a map: it forwards both, together with
 * the stored ExperimentResult, to the ExperimentRunner's addExperimentData.
 */
package com.apptimize;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class EventMapHandler extends BaseInvocationHandler {
    final IntegrationBridge owner;
    final ExperimentRunner apptimizeMain;
    final ExperimentResult source;

    EventMapHandler(IntegrationBridge owner, ExperimentRunner apptimizeMain, ExperimentResult source) {
        this.owner = owner;
        this.apptimizeMain = apptimizeMain;
        this.source = source;
    }

    @Override
    public void invoke(Method method, Object proxy, Object[] args) {
        String eventName = (String) args[0];
        Map eventData = (Map) args[1];
        // A null map is replaced by an empty HashMap, so addExperimentData is not passed null from
        // this handler.
        if (eventData == null) {
            eventData = new HashMap<>();
        }
        apptimizeMain.addExperimentData(eventName, source, eventData);
    }
}
