/* Stand-in for the Elnetec UEM monitoring agent's user action (com.elnetec.apm.uem.mobile.android.UemAction).
 * Monitoring records nothing outside the app: an action keeps its name, parent, end and reported
 * values in memory, and its request tag only names the action for the app's own request header. */
package com.elnetec.apm.uem.mobile.android;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UemAction {

    private static final String REQUEST_TAG_HEADER = "X-Elnetec-Action";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int id;
    private final String name;
    private final UemAction parent;
    private boolean finished;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    protected UemAction(String name, UemAction parent) {
        this.id = nextId.getAndIncrement();
        this.name = name;
        this.parent = parent;
    }

    /** Opens an action, nested under parent when there is one. */
    public static UemAction enterAction(String actionName, UemAction parent) {
        return new UemAction(actionName, parent);
    }

    /** Closes the action; values reported later are dropped. */
    public synchronized void leaveAction() {
        finished = true;
    }

    public synchronized void reportValue(String valueName, int value) {
        putValue(valueName, Integer.valueOf(value));
    }

    public synchronized void reportValue(String valueName, double value) {
        putValue(valueName, Double.valueOf(value));
    }

    public synchronized void reportValue(String valueName, String value) {
        putValue(valueName, value);
    }

    private void putValue(String valueName, Object value) {
        if (valueName != null && !finished) {
            values.put(valueName, value);
        }
    }

    public String getRequestTagHeader() {
        return REQUEST_TAG_HEADER;
    }

    /** "id/parentId/name" of this action, for the request it belongs to. */
    public String getRequestTag() {
        return id + "/" + (parent == null ? 0 : parent.id) + "/" + name;
    }
}
