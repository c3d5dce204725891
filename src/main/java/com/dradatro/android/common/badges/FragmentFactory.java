/*
 * Builds the one fragment of the badge screen. Each time its view is created, it reads the Badge
 * that the host activity's start intent carries under EXTRA_BADGE and shows the badge's name and
 * description as two text rows in a vertical LinearLayout. It then passes the badge to the
 * activity through LoadingListener when the activity implements it. The fragment keeps no state of
 * its own.
 */
package com.dradatro.android.common.badges;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.badge.model.Badge;

/**
 * Creates the fragment of the badge screen. It shows the badge the activity was started with
 * (extra "badge") and reports it to the activity when that is a LoadingListener.
 */
public final class FragmentFactory {

    public static final String EXTRA_BADGE = "badge";

    private FragmentFactory() {
    }

    public static Fragment createBadgeFragment() {
        return new BadgeFragment();
    }

    public static class BadgeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            // Without an attached activity or without the extra, badge stays null, so the fragment
            // returns an empty layout and notifies nobody.
            Badge badge = getActivity() != null
                    ? (Badge) getActivity().getIntent().getSerializableExtra(EXTRA_BADGE) : null;
            if (badge != null) {
                TextView name = new TextView(getActivity());
                name.setText(badge.getName());
                content.addView(name);
                TextView description = new TextView(getActivity());
                description.setText(badge.getDescription());
                content.addView(description);
                if (getActivity() instanceof LoadingListener) {
                    ((LoadingListener) getActivity()).onBadgeLoaded(badge);
                }
            }
            return content;
        }
    }
}
