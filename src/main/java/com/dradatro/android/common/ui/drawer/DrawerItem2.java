/*
 * Builds one navigation-drawer row and the data behind it: where a tap leads, its icon, title and
 * badges, and how it looks. Instances come only from the nested Builder, either around a ready
 * Intent or around a Fragment class plus an item id. The drawer adapter calls getView for each
 * position, which inflates or reuses a row and passes this item's fields to ViewHolder.bind.
 * Tapping is resolved through isVisibleIn, which starts an activity, or through getFragment, which
 * instantiates the stored fragment class with the stored arguments.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.util.TypefaceCache;

public class DrawerItem2 implements DrawerItem {

    protected int titleRes;

    protected int iconRes;

    private Drawable iconDrawable;

    /**
     * When true, bind shows the "go pro" badge view; otherwise that view is GONE.
     */
    protected boolean goPro = false;

    protected String countText;

    private String fragmentClassName;

    private int itemId;

    private int descriptionRes;

    private Intent intent;

    private Bundle arguments;

    protected boolean visible = true;

    private boolean premium = false;

    private boolean beta = false;

    protected String newBadgeText;

    /**
     * Zero means no custom background; any other value takes priority over the selected styling in
     * bind.
     */
    protected int backgroundRes;

    private String url;

    private Class activityClass;

    /**
     * Private so that every instance goes through Builder, which sets either intent or
     * fragmentClassName.
     */
    private DrawerItem2() {}

    @Override
    public View getView(Context context, int position, View convertView, ViewGroup parent, DrawerAdapter adapter) {
        // A hidden item still needs a View for its position, so a blank one is returned; it
        // carries no tag, so if it is later offered back as convertView the null-tag check
        // inflates a proper row instead of reusing it.
        if (!visible) {
            return new View(parent.getContext());
        }

        View finalView;
        ViewHolder finalViewHolder;
        // With a null adapter no row can be selected; otherwise only the adapter's selected
        // position gets the selected styling.
        boolean selected = adapter != null && adapter.getSelectedPosition() == position;
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int viewRes = AppResources.LayoutIds.list_item_drawer;
            View v = inflater.inflate(viewRes, parent, false);
            finalViewHolder = new ViewHolder(context, v);
            finalView = v;

        } else {
            // The tag was set by the ViewHolder constructor, so a recycled row skips the
            // findViewById calls and only gets rebound.
            finalViewHolder = (ViewHolder) convertView.getTag();
            finalView = convertView;
        }

        finalViewHolder.bind(context, titleRes, iconRes, iconDrawable, selected, goPro, countText, backgroundRes, newBadgeText);

        return finalView;
    }

    public static class ViewHolder {

        public TextView title;

        public View container;
        public ImageView icon;
        public View goProBadge;
        public TextView countView;
        public TextView newBadge;

        public ViewHolder(Context context, View view) {
            // Falls back to the root view when the layout has no separate container, so the
            // background changes in bind always have a target.
            this.container = view.findViewById(AppResources.ViewIds.list_item_drawer_container);
            if (container == null) {
                this.container = view;
            }
            this.icon = (ImageView) view.findViewById(AppResources.ViewIds.list_item_drawer_icon);
            this.title = (TextView) view.findViewById(AppResources.ViewIds.list_item_drawer_title);
            this.goProBadge = view.findViewById(AppResources.ViewIds.list_item_drawer_go_pro);
            this.countView = (TextView) view.findViewById(AppResources.ViewIds.list_item_drawer_count_text);
            this.newBadge = (TextView) view.findViewById(AppResources.ViewIds.list_item_drawer_new_badge);

            Typeface tf = TypefaceCache.getTypeface(context, "fonts/Roboto-Medium.ttf");
            title.setTypeface(tf);
            countView.setTypeface(tf);
            // Storing the holder as the tag is what lets getView recognise and reuse this row.
            view.setTag(this);
        }

        public void bind(Context context, int titleRes, int iconRes, Drawable iconDrawable, boolean isSelected, boolean goProBadgeVisible, String countText, int backgroundRes, String newBadgeText) {
            title.setText(titleRes);
            // A drawable set on the item overrides iconRes; with neither set, the icon stays empty
            // and no tint is applied.
            if (iconDrawable == null) {
                icon.setImageResource(iconRes);
            } else {
                icon.setImageDrawable(iconDrawable);
            }
            Drawable iconImage = icon.getDrawable();
            goProBadge.setVisibility(goProBadgeVisible ? View.VISIBLE : View.GONE);
            // A null badge text both hides the badge and clears any text left over from a recycled
            // row.
            newBadge.setVisibility(newBadgeText != null ? View.VISIBLE : View.GONE);
            newBadge.setText(newBadgeText);
            countView.setText(countText);
            Resources resources = context.getResources();

            // Three exclusive styles: a custom background wins even over selection and forces
            // white text and icon; otherwise selected rows get the selected colours; everything
            // else gets the normal colours.
            if (backgroundRes != 0) {
                container.setBackgroundResource(backgroundRes);
                title.setTextColor(resources.getColor(AppResources.ColorRes2.white));
                if (iconImage != null) {
                    // mutate() gives this view its own drawable state, so the tint does not leak
                    // to other rows that load the same icon resource.
                    iconImage.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            } else if (isSelected) {
                container.setBackgroundColor(resources.getColor(AppResources.ColorRes2.drawer_item_background_selected));
                if (iconImage != null) {
                    iconImage.mutate().setColorFilter(resources.getColor(AppResources.ColorRes2.drawer_item_text_selected),
                            PorterDuff.Mode.SRC_ATOP);
                }
                title.setTextColor(resources.getColor(AppResources.ColorRes2.drawer_item_text_selected));
            } else {
                // Resource 0 removes any background that a recycled row kept from a previous bind.
                container.setBackgroundResource(0);
                if (iconImage != null) {
                    iconImage.mutate().setColorFilter(resources.getColor(AppResources.ColorRes2.drawer_item_icon_color),
                            PorterDuff.Mode.SRC_ATOP);
                }
                title.setTextColor(resources.getColor(AppResources.ColorRes2.drawer_item_text_color));
            }
        }
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    @Override
    public String getTitle() {
        // Returns the fully qualified fragment class name stored by the fragment Builder; it is
        // null for intent-based items.
        return fragmentClassName;
    }

    @Override
    public int getTitleResId() {
        // Returns the drawerItemId passed to the fragment Builder, or 0 for intent-based items.
        return itemId;
    }

    @Override
    public int getIconResId() {
        // Returns the resource set through setDescriptionRes, 0 if it was never set.
        return descriptionRes;
    }

    @Override
    public Fragment getFragment(Context context) {
        return Fragment.instantiate(context, fragmentClassName, arguments);
    }

    /**
     * use startActivity(intent) to start the intent
     *
     * @return true if an activity was started for this item
     */
    @Override
    public boolean isVisibleIn(BaseFragmentActivity activity) {
        // Checked in a fixed order: an explicit intent first, then an activity class, then a URL
        // opened with ACTION_VIEW; the first one present is started.
        if (intent != null) {
            activity.startActivity(intent);
            return true;
        }
        if (activityClass != null) {
            activity.startActivity(new Intent(activity, activityClass));
            return true;
        }
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isChecked() {
        // Returns the premium flag, false unless set elsewhere in this class.
        return premium;
    }

    @Override
    public boolean isClickable() {
        // Returns the beta flag, false by default.
        return beta;
    }

    public static class Builder {

        /**
         * build() returns this same instance, so setter calls made after build still change the
         * item that was handed out.
         */
        private DrawerItem2 item;

        public Builder(Intent intent) {
            item = new DrawerItem2();
            item.intent = intent;
        }

        public Builder(Class<? extends Fragment> fragmentClass, int drawerItemId) {
            item = new DrawerItem2();
            // Fragment.instantiate in getFragment needs the full class name, so the name is stored
            // instead of the Class object.
            item.fragmentClassName = fragmentClass.getName();
            item.itemId = drawerItemId;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        public Builder setTitleRes(@StringRes int titleRes) {
            item.titleRes = titleRes;
            return this;
        }

        public Builder setVisible(boolean visible) {
            item.visible = visible;
            return this;
        }

        public Builder setGoPro(boolean goPro) {
            item.goPro = goPro;
            return this;
        }

        /**
         * The bundle is passed as is to Fragment.instantiate each time getFragment is called.
         */
        public Builder setArguments(Bundle arguments) {
            item.arguments = arguments;
            return this;
        }

        public Builder setDescriptionRes(@StringRes int descriptionRes) {
            item.descriptionRes = descriptionRes;
            return this;
        }

        public DrawerItem2 build() {
            return item;
        }
    }
}
