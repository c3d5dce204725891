/*
 * Supplies the pager's pages as a list of fragment classes fixed at construction. Editing builds
 * four pages: fields, activity selection, retirement limit and done. Otherwise it builds the
 * fields page, plus the retirement-limit page unless the shoe is retired. Pages are created by
 * reflection, and getFragmentAt finds an existing page again by the tag FragmentPagerAdapter gives
 * it.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.equipment.R;

import java.util.ArrayList;
import java.util.List;

public class EquipmentPagerAdapter extends FragmentPagerAdapter {

    private List<Class<? extends Fragment>> fragmentClasses;
    /**
     * Kept so getFragmentAt can look up pages already added by the superclass.
     */
    private FragmentManager fragmentManager;

    public EquipmentPagerAdapter(FragmentManager fm, boolean isEditing, boolean isRetired) {
        super(fm);
        fragmentManager = fm;
        fragmentClasses = new ArrayList<>();
        if (isEditing) {
            fragmentClasses.add(AddEquipmentFieldsFragment.class);
            fragmentClasses.add(ActivitiesSelectorFragment.class);
            fragmentClasses.add(RetireLimitFragment.class);
            fragmentClasses.add(AddEquipmentDoneFragment.class);
        } else {
            fragmentClasses.add(AddEquipmentFieldsFragment.class);
            if (!isRetired) {
                fragmentClasses.add(RetireLimitFragment.class);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Creates each page through its no-argument constructor; if that fails, the stack
            // trace is printed and null is returned.
            return fragmentClasses.get(position).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Fragment getFragmentAt(int position) {
        // Rebuilds FragmentPagerAdapter's tag from the pager view id and getItemId, which defaults
        // to the position. It returns null when that page has not been instantiated.
        return fragmentManager.findFragmentByTag(
                "android:switcher:" + R.id.fragment_add_equipment_pager_pager + ":" + getItemId(position));
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }
}
