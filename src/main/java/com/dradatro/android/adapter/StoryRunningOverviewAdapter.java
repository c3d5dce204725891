/*
 * Binds each row of a story-run cursor to a list item showing duration, title, subtitle, image and
 * a new badge. It then picks the row's action: start or download when the story run is free or
 * bought, purchase otherwise. Clicks go to the StoryRunListener given at construction; a start
 * also carries the stored progress read from the content provider. Download state, column indices
 * and image resources are cached across binds, and notifyDataSetChanged drops the download state.
 */
package com.dradatro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.StoryRunHelper;

import java.util.HashMap;

public class StoryRunningOverviewAdapter extends ResourceCursorAdapter
{
    private final StoryRunListener listener;

    /**
     * Image resource for each story-run key, filled on the first bind of that key so
     * getImageResource runs once per key.
     */
    private final HashMap<String, Integer> imageResourceCache = new HashMap<String, Integer>(10);

    /**
     * Maps a row's _id to its downloaded flag. A null or empty map is reloaded on the next bind,
     * so an empty result from the helper is fetched again on every bind.
     */
    private HashMap<Integer, Boolean> unlockedItems;

    private int idColumnIndex = -1;
    private int durationColumnIndex = -1;
    private int storyRunKeyColumnIndex = -1;
    private int inAppPurchaseKeyColumnIndex = -1;
    private int languageColumnIndex = -1;
    private int purchaseableColumnIndex = -1;
    private int isNewColumnIndex = -1;

    public interface StoryRunListener
    {
        public void onStoryRunStart(long duration, int storyRunId, long lastProgress, String xmlPath, String language, String title, String expansionFileKey);

        public void onDownloadRequested(int databaseId);

        public void onPurchaseRequested(String inAppPurchaseKey, String storyRunKey, int id);
    }

    public StoryRunningOverviewAdapter(Activity context, int layout, Cursor c, int flags, StoryRunListener listener)
    {
        super(context, layout, c, flags);
        this.listener = listener;
    }

    @Override public void bindView(View view, final Context context, Cursor cursor)
    {
        if (unlockedItems == null || unlockedItems.isEmpty())
        {
            unlockedItems = StoryRunHelper.getDownloadedStoryRuns(context);
        }

        // Each row view gets one ViewHolder, stored in its tag and reused whenever the view is
        // recycled for another row.
        if (view.getTag() == null)
        {
            view.setTag(new ViewHolder(view));
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Indices start at -1 and are resolved from the first cursor bound, then kept. Any cursor
        // bound later must therefore have the same column layout.
        if (idColumnIndex == -1)
        {
            idColumnIndex = cursor.getColumnIndex("_id");
            durationColumnIndex = cursor.getColumnIndex("duration");
            storyRunKeyColumnIndex = cursor.getColumnIndex("story_run_key");
            inAppPurchaseKeyColumnIndex = cursor.getColumnIndex("in_app_purchase_key");
            languageColumnIndex = cursor.getColumnIndex("selected_language");
            purchaseableColumnIndex = cursor.getColumnIndex("purchaseable");
            isNewColumnIndex = cursor.getColumnIndex("is_new");

        }

        // get values
        final int id = cursor.getInt(idColumnIndex);
        final int duration = cursor.getInt(durationColumnIndex);
        final String storyRunKey = cursor.getString(storyRunKeyColumnIndex);
        final String inAppPurchaseKey = cursor.getString(inAppPurchaseKeyColumnIndex);
        final String language = cursor.getString(languageColumnIndex);
        boolean purchaseable = cursor.getInt(purchaseableColumnIndex) == 1;

        // free and purchaseable read the same column: 0 means free and 1 purchaseable. Any other
        // value makes both false, so the decision is left to isPurchased with purchaseable false.
        boolean free = cursor.getInt(purchaseableColumnIndex) == 0;

        // check if the storyrun is already purchased or it's item is free
        boolean purchased = free || StoryRunHelper.isPurchased(context, storyRunKey, inAppPurchaseKey, purchaseable);

        // check if the storyrun is marked as new
        final boolean newItem = cursor.getInt(isNewColumnIndex) == 1;

        // getIdentifier returns 0 when no string resource is named after the key plus "_title". In
        // that case the title falls back to the generic story_run string.
        int titleResId = context.getResources().getIdentifier(storyRunKey + "_title", "string", context.getPackageName());
        final String title = context.getString(titleResId != 0 ? titleResId : R.string.story_run);

        int subTitleResId = context.getResources().getIdentifier(storyRunKey + "_subtitle", "string", context.getPackageName());

        if (imageResourceCache.containsKey(storyRunKey))
        {
            viewHolder.image.setImageResource(imageResourceCache.get(storyRunKey));
        }
        else
        {
            int imageRes = StoryRunHelper.getImageResource(mContext, storyRunKey);
            imageResourceCache.put(storyRunKey, imageRes);
            viewHolder.image.setImageResource(imageRes);
        }


        // duration / 60 is integer division, so 1,950 shows "32" followed by the short minute
        // label; the remainder is dropped.
        viewHolder.duration.setText(String.valueOf(duration / 60) + " " + context.getString(R.string.minute_short));
        viewHolder.title.setText(title);

        viewHolder.newBadge.setVisibility(newItem ? View.VISIBLE : View.GONE);

        // With no subtitle resource the text is set to empty rather than left as is; otherwise a
        // recycled view would keep the previous row's subtitle.
        if (subTitleResId == 0)
        {
            viewHolder.subTitle.setText("");
        }
        else
        {
            viewHolder.subTitle.setText(subTitleResId);
        }

        // An id missing from the map counts as not downloaded. containsKey is checked first so
        // that a missing key is never unboxed.
        boolean downloaded = unlockedItems.containsKey(id) && unlockedItems.get(id);

        if (purchased)
        {
            viewHolder.purchaseView.setVisibility(View.GONE);
            viewHolder.startView.setVisibility(View.VISIBLE);

            if (downloaded)
            {
                viewHolder.startViewLabel.setText(R.string.start_story_run);

                // Listeners are set again on each bind, so the visible action of a recycled row
                // uses this row's values.
                viewHolder.startView.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        String xmlPath = StoryRunHelper.getStoryRunXmlFile(context, storyRunKey, language).getAbsolutePath();

                        // This query cursor is closed once the progress has been read.
                        Cursor cursor = context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY, null, "language= ? AND story_run_id = ?", new String[]{language, String.valueOf(id)}, null);
                        long lastProgress = 0L;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            // Only the first matching row's last_progress is used; with no match,
                            // progress starts at 0.
                            lastProgress = cursor.getLong(cursor.getColumnIndex("last_progress"));
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                        // storyRunKey is passed in the listener's expansionFileKey position.
                        listener.onStoryRunStart(duration, id, lastProgress, xmlPath, language, title, storyRunKey);
                    }
                });
            }
            else
            {
                // Not yet downloaded: a free item is labelled free and a bought one download. Both
                // ask the listener to download by id.
                if (free)
                {
                    viewHolder.startViewLabel.setText(R.string.free);
                }
                else
                {
                    viewHolder.startViewLabel.setText(R.string.download);
                }

                viewHolder.startView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onDownloadRequested(id);
                    }
                });
            }

        }
        else
        {
            // check if the item is installed
            boolean installed = StoryRunHelper.isInstalled(inAppPurchaseKey, storyRunKey, context);

            // An installed item hides its purchase view with INVISIBLE, which keeps its layout
            // space, instead of GONE.
            viewHolder.purchaseView.setVisibility(installed ? View.INVISIBLE : View.VISIBLE);
            viewHolder.startView.setVisibility(View.GONE);

            String price = BillingPreferences.getInstance(context).getPrice(inAppPurchaseKey);

            // With no stored price for the key the plain purchase label is shown. Otherwise the
            // price is formatted into purchase_with_price.
            if (price == null)
            {
                viewHolder.purchaseLabel.setText(R.string.purchase);
            }
            else
            {
                viewHolder.purchaseLabel.setText(context.getString(R.string.purchase_with_price, price));
            }

            viewHolder.purchaseView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onPurchaseRequested(inAppPurchaseKey, storyRunKey, id);
                    }
                }
            });
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Emptying the download map makes the next bindView reload it, so rows redrawn after this
        // call see fresh download state.
        if (unlockedItems != null) unlockedItems.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Holds one row's views. ButterKnife.bind fills them from the view passed in, so every field
     * is set once the constructor returns.
     */
    public class ViewHolder
    {
        @Bind(R.id.list_item_story_run_overview_duration)
        public TextView duration;
        @Bind(R.id.list_item_story_run_overview_title)
        public TextView title;
        @Bind(R.id.list_item_story_run_overview_sub_title)
        public TextView subTitle;

        @Bind(R.id.list_item_story_run_overview_purchase_label)
        public TextView purchaseLabel;

        @Bind(R.id.list_item_story_run_overview_purchase)
        public View purchaseView;

        @Bind(R.id.list_item_story_run_overview_start)
        public View startView;

        @Bind(R.id.list_item_story_run_overview_start_label)
        public TextView startViewLabel;

        @Bind(R.id.list_item_story_run_overview_background)
        public ImageView image;

        @Bind(R.id.list_item_story_run_overview_new_badge)
        public TextView newBadge;

        public ViewHolder(View view)
        {
            super();
            ButterKnife.bind(this, view);
        }
    }
}
