/*
 * Two no-argument callbacks, one for start and one for finish.
 */
package com.dradatro.android.common.util.sso;

public interface StateListener
{
    void onStarted();
    void onFinished();
}
