/*
 * Empty marker type that the queue handler implements and hands to satisfied rules.
 */
package com.dradatro.android.common.behaviour2.activity;

public interface BehaviourListener {
}
