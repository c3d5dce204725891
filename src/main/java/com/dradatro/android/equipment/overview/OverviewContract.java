package com.dradatro.android.equipment.overview;

/**
 * The overview screens' contract under the name the views use; its member types (OverviewView,
 * StateListener, SelectionListener, OverviewModel) are those of OverviewContract2.
 */
public interface OverviewContract extends OverviewContract2 {
}
