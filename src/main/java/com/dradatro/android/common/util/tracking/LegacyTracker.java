package com.dradatro.android.common.util.tracking;

/**
 * This class is here for compatibility reasons only.
 * Please use AdjustTracker.class instead
 */
@Deprecated
public class LegacyTracker extends AdjustTracker {

}
