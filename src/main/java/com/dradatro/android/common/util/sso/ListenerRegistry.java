/*
 * Declares the single hook for registering a StateListener with an implementation.
 */
package com.dradatro.android.common.util.sso;

public interface ListenerRegistry
{
    void addListener(StateListener stateListener);
}
