/*
 * Runs twice over a ViewBinder's constraints for one view. The first pass resolves each property
 * key to a ViewProperty and hands the set of found properties to the binder. The second pass reads
 * each property, writes the constraint's value where it differs, and sets
 * binder.changingProgrammatically to true around each write, restoring it afterwards. A layout is
 * requested only if some value actually changed. When ExecutionFlags.mode is non-zero, each pass
 * stops after its first constraint.
 */
package com.apptimize;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * Applies the value of each constraint to the matching property of a view, recording the
 * original property values first.
 */
class ViewUpdateTask implements Runnable {

    private static final String[] messages;

    // decodes the log message strings
    static {
        // Three messages are built with the same XOR key, cycling by position through 87, 53, 32,
        // 36 and 48. The first two loops leave i untouched, so the third loop also starts at index
        // 0.
        String[] obj = new String[3];
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        int i2 = 0;
        do {
            int i3;
            char c = charArray[i2];
            switch (i2 % 5) {
                case 0:
                    i3 = 87;
                    break;
                case 1:
                    i3 = 53;
                    break;
                case 2:
                    i3 = 32;
                    break;
                case 3:
                    i3 = 36;
                    break;
                default:
                    i3 = 48;
                    break;
            }
            charArray[i2] = (char) (c ^ i3);
            i2++;
        } while (length > i2);
        obj[0] = new String(charArray).intern();
        char[] charArray2 = "".toCharArray();
        int length2 = charArray2.length;
        int i4 = 0;
        do {
            int i5;
            char c2 = charArray2[i4];
            switch (i4 % 5) {
                case 0:
                    i5 = 87;
                    break;
                case 1:
                    i5 = 53;
                    break;
                case 2:
                    i5 = 32;
                    break;
                case 3:
                    i5 = 36;
                    break;
                default:
                    i5 = 48;
                    break;
            }
            charArray2[i4] = (char) (c2 ^ i5);
            i4++;
        } while (length2 > i4);
        obj[1] = new String(charArray2).intern();
        char[] charArray3 = "".toCharArray();
        int length3 = charArray3.length;
        do {
            int i6;
            char c3 = charArray3[i];
            switch (i % 5) {
                case 0:
                    i6 = 87;
                    break;
                case 1:
                    i6 = 53;
                    break;
                case 2:
                    i6 = 32;
                    break;
                case 3:
                    i6 = 36;
                    break;
                default:
                    i6 = 48;
                    break;
            }
            charArray3[i] = (char) (c3 ^ i6);
            i++;
        } while (length3 > i);
        obj[2] = new String(charArray3).intern();
        messages = obj;
    }

    final ViewBinder binder;
    final View view;

    ViewUpdateTask(ViewBinder binder, View view) {
        this.binder = binder;
        this.view = view;
    }

    @Override
    public void run() {
        // The mode is read once, so both passes see the same value.
        int flowMode = ExecutionFlags.mode;
        // The HashSet merges constraints that resolve to the same property into one entry.
        Set<ViewProperty> newProperties = new HashSet<ViewProperty>();
        for (Constraint constraint : binder.constraintStore.getConstraints()) {
            ViewProperty property = binder.propertyFinder.findProperty(
                    view, constraint.getPropertyKey());
            if (property != null)
                newProperties.add(property);
            if (flowMode != 0) {
                break;
            }
        }
        // The binder receives the found properties before any value is changed.
        ViewBinder.access$400(binder, newProperties);

        boolean viewChanged = false;
        // Each constraint's property is looked up again instead of being reused from the first
        // pass.
        for (Constraint constraint : binder.constraintStore.getConstraints()) {
            ViewProperty property = binder.propertyFinder.findProperty(
                    view, constraint.getPropertyKey());
            // A missing property is logged with the view and the key, and in the default mode that
            // constraint is skipped.
            if (property == null){
                Log2.info(ViewBinder.TAG, String.format(messages[1], view.toString(), constraint.getPropertyKey()));
                if (flowMode == 0) {
                    continue;
                }
            }

            boolean changedProgrammatically = true;
            // The previous flag value is saved and restored in finally, so a write that throws
            // does not leave the flag stuck on true.
            boolean previousValue = binder.changingProgrammatically;
            binder.changingProgrammatically = changedProgrammatically;
            try {
                Object value = property.getValue(view);
                // Only the first value seen is recorded, so a later run does not overwrite the
                // original with a value this task already set.
                if (!binder.originalValues.containsKey(property)) {
                    binder.originalValues.put(property, value);
                }

                // Writing only when the values differ avoids redundant sets and leaves viewChanged
                // false when everything already matches.
                if (!ValueUtils.areEqual(value, constraint.getValue())) {
                    property.setValue(view, constraint.getValue());
                    viewChanged = true;
                }
            } catch (JSONException e) {
                // A failure is logged with the property name, and the loop goes on to the next
                // constraint.
                Log2.error(ViewBinder.TAG, messages[2] + property.getName(), e);
            } catch (ViewPropertyException e) {
                Log2.error(ViewBinder.TAG, messages[0] + property.getName(), e);
            } finally {
                binder.changingProgrammatically = previousValue;
            }
            if (flowMode != 0) {
                break;
            }
        }

        // The value is always recorded before a write, so after a write in this run originalValues
        // is non-empty and a layout is requested.
        if (!binder.originalValues.isEmpty() && viewChanged) {
            view.requestLayout();
        }
    }
}
