package com.dradatro.android.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragments.WhatsNewFragment;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.List;

/**
 * Shows one default page per what's new view model. If a custom fragment class is configured, one
 * more page is appended at the end.
 */
public class WhatsNewPagerAdapter extends FragmentPagerAdapter {

    private List<WhatsNewViewModel> viewModels;
    private Context context;
    private String fragmentClassName;

    public WhatsNewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.viewModels = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getWhatsNewViewModels();
        this.fragmentClassName = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getWhatsNewFragmentClassName();
    }

    @Override
    public Fragment getItem(int position) {
        // Without a custom class, positions map directly onto viewModels.
        if (fragmentClassName == null) {    // if custom what's new fragment is not defined inflate default one
            return WhatsNewFragment.newInstance(position, viewModels.get(position));
        } else {    // if custom what's new fragment is defined inflate it on last position if not just inflate default one
            // With a custom class and, say, 3 view models, getCount is 4: positions 0 to 2 are
            // default pages and position 3 is the custom fragment.
            if (position == getCount() - 1) { // we need to get instance of custom what's new fragment for last page
                return Fragment.instantiate(context, fragmentClassName);
            } else {
                 return WhatsNewFragment.newInstance(position, viewModels.get(position));
            }
        }
    }

    @Override
    public int getCount() {
        // increment size of viewModels if we need to add custom what's new fragment on a last position
        return fragmentClassName == null ? viewModels.size() : viewModels.size() + 1;
    }
}
