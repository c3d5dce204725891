/*
 * Shows a titled list of premium features, one row per feature with a tinted icon and label, and
 * reports row taps to a host. newInstance stores the features as enum name strings, plus a title
 * string id and a color resource id, in the arguments. onCreateView reads them back and builds
 * GoProListAdapter, which turns each name into a GoProOverviewItem whose lazily built
 * GoProOverviewBean holds the resolved text and drawable. onAttach picks the Callback from the
 * activity or the parent fragment, and the list's click listener forwards the tapped row position
 * to it.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.upsell.PremiumFeature;

import java.util.ArrayList;
import java.util.List;

public class GoProOverviewFragment extends Fragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them
     * back.
     */
    private static final String ARG_ITEM_TYPES = "itemTypes";
    private static final String ARG_TITLE_RESOURCE = "overviewTitle";
    private static final String ARG_ICON_COLOR = "iconColor";
    @Bind(R.id.fragment_go_pro_overview_list)
    protected ListView itemList;
    @Bind(R.id.fragment_go_pro_overview_title)
    protected TextView title;
    private Callback callback;
    private View root;

    /**
     * Default title, replaced only when ARG_TITLE_RESOURCE is present in the arguments.
     */
    private int titleResource = R.string.pro_feature_invest_yourself;

    /**
     * When types is null no Bundle is set at all, so onCreateView finds no item types and shows an
     * empty list under the layout's own title. A varargs call with no features passes an empty
     * array, not null, so that case still gets arguments and a title, but zero rows. Features are
     * stored by name() so the adapter can turn them back into PremiumFeature constants. The order
     * given here is the row order, e.g. newInstance(t, c, noAds, routes) yields noAds in row 0 and
     * routes in row 1.
     */
    public static GoProOverviewFragment newInstance(final int title, final int iconColor, final PremiumFeature... types) {
        GoProOverviewFragment fragment = new GoProOverviewFragment();
        if (types != null) {
            Bundle args = new Bundle();
            fragment.setArguments(args);
            String[] itemTypes = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                itemTypes[i] = types[i].name();
            }
            args.putStringArray(ARG_ITEM_TYPES, itemTypes);
            args.putInt(ARG_TITLE_RESOURCE, title);
            args.putInt(ARG_ICON_COLOR, iconColor);
        }
        return fragment;
    }

    /**
     * Uses the default title string and white as the icon and title color.
     */
    public static GoProOverviewFragment newInstance(final PremiumFeature... types) {
        return newInstance(R.string.pro_feature_invest_yourself, R.color.white, types);
    }

    @Override
    public void onAttach(final Activity activity) {
        // The activity is preferred as the Callback, and the parent fragment is tried only when
        // the activity does not implement it. If neither does, callback stays null and row taps
        // are ignored.
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof Callback) {
                callback = (Callback) getParentFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_go_pro_overview, container, false);
        // Binding must come before the argument handling below, because title and itemList are
        // used there.
        ButterKnife.bind(this, root);

        final Bundle args = getArguments();
        String[] itemTypes = (args == null) ? null : args.getStringArray(ARG_ITEM_TYPES);
        // iconColor is a color resource id, not a color value. It is resolved with
        // ContextCompat.getColor for the title here and for every row in the adapter.
        int iconColor = (args != null && args.containsKey(ARG_ICON_COLOR)) ? args.getInt(ARG_ICON_COLOR) : R.color.white;
        // Without item types the adapter is never set and no click listener is installed.
        if (itemTypes == null) {
            return root;
        }
        GoProListAdapter adapter = new GoProListAdapter(iconColor, itemTypes);
        // The title text and tint are applied only when a title was passed, which newInstance
        // always does once it received a non-null types array.
        if (args != null && args.containsKey(ARG_TITLE_RESOURCE)) {
            titleResource = args.getInt(ARG_TITLE_RESOURCE);
            title.setText(titleResource);
            title.setTextColor(ContextCompat.getColor(getContext(), iconColor));
        }
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (callback != null) {
                    callback.onItemClicked(position);
                }

            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public String getGoProScreenName() {
        return "overview";
    }

    public interface Callback {
        public void onItemClicked(final int position);
    }

    /**
     * Keeps one GoProOverviewItem per feature name, in the order given, and tints every row's text
     * and icon with fillColor.
     */
    private final class GoProListAdapter extends BaseAdapter {

        private final List<GoProOverviewItem> types;
        private int fillColor = R.color.white;
        private LayoutInflater inflater;

        public GoProListAdapter(final int iconColor, final String[] itemTypes) {
            types = new ArrayList<GoProOverviewItem>();
            for (String itemType : itemTypes) {
                // Enum.valueOf throws IllegalArgumentException if a stored name matches no
                // PremiumFeature constant.
                types.add(new GoProOverviewItem(Enum.valueOf(PremiumFeature.class, itemType)));
            }
            fillColor = iconColor;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final Context activity = getActivity();

            ViewHolder holder;
            // New rows are inflated and tinted once. Recycled rows keep the tint they got at
            // creation, which stays correct because fillColor never changes for an adapter.
            if (convertView == null) {
                if (inflater == null) {
                    // The inflater is created on first use from the application context and reused
                    // for all later rows.
                    inflater = LayoutInflater.from(activity.getApplicationContext());
                }

                convertView = inflater.inflate(R.layout.list_item_go_pro_bolt, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.img = (ImageView) convertView.findViewById(R.id.list_item_go_pro_bolt_img);
                holder.txt = (TextView) convertView.findViewById(R.id.list_item_go_pro_bolt_txt);
                holder.txt.setTextColor(ContextCompat.getColor(getContext(), fillColor));
                holder.img.setColorFilter(ContextCompat.getColor(getContext(), fillColor), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text and icon are set on every call, fresh or recycled, because a recycled row may
            // have shown another feature.
            final GoProOverviewItem.GoProOverviewBean bean = types.get(position).getBean(activity);

            holder.img.setImageDrawable(bean.drawable);
            holder.txt.setText(bean.text);

            return convertView;
        }

        @Override
        public long getItemId(final int position) {
            // The id is the feature's enum ordinal, so a feature keeps the same id whatever row it
            // sits in.
            return types.get(position).type.ordinal();
        }

        @Override
        public Object getItem(final int position) {
            return types.get(position);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        private final class ViewHolder {
            private ImageView img;
            private TextView txt;
        }
    }

    /**
     * Pairs a feature with its display data. bean is built on the first getBean call and cached,
     * so later calls ignore the context they pass.
     */
    private static final class GoProOverviewItem {
        private final PremiumFeature type;
        private GoProOverviewBean bean;

        private GoProOverviewItem(final PremiumFeature type) {
            this.type = type;
        }

        private GoProOverviewBean getBean(final Context activity) {
            if (bean == null) {

                // Each feature maps to a fixed string and drawable; for example, hydration shows
                // R.string.dehydration with ic_values_dehydration. Any constant not listed falls
                // through to the generic go_pro text and icon.
                switch (type) {
                    case advancedSplitTable:
                        bean = new GoProOverviewBean(R.string.pro_feature_advanced_split_table,
                                R.drawable.ic_pace_table, activity);
                        break;
                    case advancedStatistics:
                        bean = new GoProOverviewBean(R.string.pro_feature_advanced_statistics_on_history,
                                R.drawable.ic_statistics, activity);
                        break;
                    case autopause:
                        bean = new GoProOverviewBean(R.string.pro_feature_auto_pause, R.drawable.ic_auto_pause,
                                activity);
                        break;
                    case coloredTraces:
                        bean = new GoProOverviewBean(R.string.pro_feature_colored_traces, R.drawable.ic_colored_traces,
                                activity);
                        break;
                    case distanceDurationGoals:
                        bean = new GoProOverviewBean(R.string.pro_feature_distance_and_duration_goals,
                                R.drawable.ic_workout_distance_duration, activity);
                        break;
                    case historyFilter:
                        bean = new GoProOverviewBean(R.string.pro_feature_history_filter, R.drawable.ic_calendar,
                                activity);
                        break;
                    case hrMeasurement:
                        bean = new GoProOverviewBean(R.string.pro_feature_heart_rate_measurement,
                                R.drawable.ic_values_heartrate, activity);
                        break;
                    case hydration:
                        bean = new GoProOverviewBean(R.string.dehydration, R.drawable.ic_values_dehydration, activity);
                        break;
                    case intervalTraining:
                        bean = new GoProOverviewBean(R.string.pro_feature_interval_training,
                                R.drawable.ic_workout_interval_training, activity);
                        break;
                    case moreActivityValues:
                        bean = new GoProOverviewBean(R.string.pro_feature_more_activity_values,
                                R.drawable.ic_values_more, activity);
                        break;
                    case noAds:
                        bean = new GoProOverviewBean(R.string.pro_feature_no_ads, R.drawable.ic_no_ad, activity);
                        break;
                    case powersong:
                        bean = new GoProOverviewBean(R.string.pro_feature_powersong, R.drawable.ic_music_powersong,
                                activity);
                        break;
                    case routes:
                        bean = new GoProOverviewBean(R.string.pro_feature_routes, R.drawable.ic_routes, activity);
                        break;
                    case smartwatchConnect:
                        bean = new GoProOverviewBean(R.string.pro_feature_smartwatch_connection,
                                R.drawable.ic_connect_smartwatch, activity);
                        break;
                    case targetPaceWorkout:
                        bean = new GoProOverviewBean(R.string.pro_feature_target_pace_workout,
                                R.drawable.ic_values_pace, activity);
                        break;
                    case ghostRun:
                        bean = new GoProOverviewBean(R.string.pro_feature_ghost_run, R.drawable.ic_muscle, activity);
                        break;
                    case voiceCoach:
                        bean = new GoProOverviewBean(R.string.pro_feature_voice_coach, R.drawable.ic_voice_feedback,
                                activity);
                        break;
                    case calorieWorkouts:
                        bean = new GoProOverviewBean(R.string.pro_feature_calories_workout, R.drawable.ic_values_calories, activity);
                        break;
                    case gradient:
                        bean = new GoProOverviewBean(R.string.pro_feature_gradient, R.drawable.ic_grade, activity);
                        break;
                    case cadence:
                        bean = new GoProOverviewBean(R.string.pro_feature_cadence, R.drawable.ic_values_cadence, activity);
                        break;
                    default:
                        bean = new GoProOverviewBean(R.string.go_pro, R.drawable.ic_go_pro, activity);
                }
            }
            return bean;
        }

        /**
         * Holds an already resolved label and drawable, so after a feature's first display getView
         * does no further resource lookups for it.
         */
        private static final class GoProOverviewBean {
            private final String text;
            private final Drawable drawable;

            /**
             * Resources.getDrawable(int) is deprecated, which is why the warning is suppressed; it
             * loads the drawable without a theme.
             */
            @SuppressWarnings("deprecation")
            private GoProOverviewBean(final int textRessource, final int drawableRessource, final Context activity) {
                text = activity.getString(textRessource);
                drawable = activity.getResources().getDrawable(drawableRessource);
            }

        }

    }
}
