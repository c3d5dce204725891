/*
 * Exposes the activity that currently hosts React Native content; ReactNativeManager implements
 * it.
 */
package com.dradatro.android.content.react;

import android.app.Activity;

public interface CurrentActivityProvider {
    
    Activity getCurrentActivity();
}
