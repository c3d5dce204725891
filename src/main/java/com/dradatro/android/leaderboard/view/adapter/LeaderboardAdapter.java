/*
 * RecyclerView adapter for leaderboard rows, each showing a name, a formatted score, the rank
 * number on a badge and an avatar. The entry ranked first gets its own layout, and the row whose
 * id matches the user id is highlighted. The entries list starts unset, so setEntries and
 * setScoreFormatter must be called before any row is counted or bound.
 */
package com.dradatro.android.leaderboard.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.leaderboard.LeaderboardResources;
import com.dradatro.android.leaderboard.model.LeaderboardEntry;
import com.dradatro.android.leaderboard.presenter.formatter.ScoreFormatter;
import com.dradatro.android.leaderboard.view.util.AvatarImageLoader;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        bindEntry(holder, position);
    }

    /**
     * Looks up the four child views once per inflated row and reuses them on every bind.
     */
    public static class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView positionView;
        public TextView nameView;
        public TextView scoreView;
        public View root;

        public LeaderboardViewHolder(View view) {
            super(view);
            root = view;
            this.nameView = (TextView) view.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_name);
            this.scoreView = (TextView) view.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_score);
            this.avatarView = (ImageView) view.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_ranked_avatar);
            this.positionView = (TextView) view.findViewById(LeaderboardResources.Ids.list_item_leaderboard_user_avatar_position_number);
        }

        /**
         * Starts the row transparent and shifted down by the given height, then fades it in and
         * slides it into place after the delay.
         */
        public void animateIn(int duration, int delay, float height) {
            root.setAlpha(0);
            root.setTranslationY(height);
            root.animate().alpha(1).setDuration(duration).setStartDelay(delay).translationY(0f).start();
        }

        /**
         * bindEntry calls this first, so a recycled row never keeps a half-finished animation.
         */
        public void resetAnimation() {
            root.animate().cancel();
            root.setAlpha(1f);
            root.setTranslationY(0f);
        }

    }

    private final String userId;
    private ScoreFormatter scoreFormatter;
    private List<LeaderboardEntry> entries;
    private Context context;

    /**
     * Entry number 1 maps to viewTypeFirst and every other entry maps to viewTypeOther.
     */
    private final int viewTypeFirst = 1;
    private final int viewTypeOther = 2;
    private int textColorDefault;
    private int meTextColor;

    public LeaderboardAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary text color to a resource id and then to a color, which is
        // used to restore rows that are not the user's.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textColorDefault = context.getResources().getColor(typedValue.resourceId);
        meTextColor = context.getResources().getColor(LeaderboardResources.Colors.leaderboard_entry_me_text_color);
    }

    /**
     * A null parent falls back to the adapter's own context, so rows can be built outside a
     * RecyclerView; a row is never attached to its parent here.
     */
    public LeaderboardViewHolder newViewHolder(ViewGroup parent, int viewType) {
        Context ctx;
        View view;

        if(parent == null) {
            ctx = this.context;
        } else {
            ctx = parent.getContext();
        }

        if(viewType == viewTypeFirst) {
            view = LayoutInflater.from(ctx).inflate(LeaderboardResources.Layouts.list_item_leaderboard_user_first, parent, false);
        } else {
            view = LayoutInflater.from(ctx).inflate(LeaderboardResources.Layouts.list_item_leaderboard_user, parent, false);
        }
        return new LeaderboardViewHolder(view);
    }

    public void bindEntry(LeaderboardViewHolder holder, int position) {
        LeaderboardEntry entry = entries.get(position);
        holder.resetAnimation();
        String displayName = getDisplayName(entry);
        holder.nameView.setText(displayName);
        holder.scoreView.setText(scoreFormatter.format(entry.getScore()));
        holder.positionView.setText(getRankText(entry));
        AvatarImageLoader.loadAvatar(holder.avatarView, entry.getAvatarUrl());

        // The rank badge is picked by entry number, not by list position.
        holder.positionView.setBackgroundResource(getRankBackground(entry.getEntryNumber() - 1));

        // Ids are compared as strings because userId is held as a String. The else branch resets
        // the background and colors, which a recycled row might still carry from a highlighted
        // entry.
        if(String.valueOf(entry.getId()).equals(this.userId)) {
            holder.root.setBackgroundColor(context.getResources().getColor(LeaderboardResources.Colors.leaderboard_entry_me_background));
            holder.nameView.setTextColor(meTextColor);
            holder.scoreView.setTextColor(meTextColor);
        } else {
            holder.root.setBackground(null);
            holder.nameView.setTextColor(textColorDefault);
            holder.scoreView.setTextColor(textColorDefault);
        }
    }

    @NonNull
    public static String getDisplayName(LeaderboardEntry entry) {
        String displayName;
        if(entry.getEntryNumber() == 1) {
            displayName = entry.getFirstName() + "\n" + entry.getLastName();
        } else {
            displayName = entry.getFirstName() + " " + entry.getLastName();
        }
        return displayName;
    }

    @NonNull
    private String getRankText(LeaderboardEntry entry) {
        // A null entry shows "-" in place of a rank.
        if(entry == null) {
            return "-";
        }
        return String.valueOf(entry.getEntryNumber());
    }

    @Override
    public int getItemViewType(int position) {
        if(this.entries.get(position).getEntryNumber() == 1) {
            return viewTypeFirst;
        }
        return viewTypeOther;
    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    /**
     * An offset of 0 refreshes every row, while any other offset only inserts the new range. This
     * assumes earlier rows keep their positions in the new list, as they do when the presenter
     * appends pages.
     */
    public void setEntries(List<LeaderboardEntry> entries, int positionStart, int itemCount) {
        this.entries = entries;
        if(positionStart == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }

    }

    public void setScoreFormatter(ScoreFormatter scoreFormatter) {
        this.scoreFormatter = scoreFormatter;
    }

    /**
     * Takes a zero-based index: 0, 1 and 2 get the first, second and third badges, 3 to 98 get the
     * circle, and 99 and above get the rounded rectangle. Example: entry number 100 becomes index
     * 99 and gets the rectangle.
     */
    public int getRankBackground(int position) {
        int rankResourceId;
        switch(position) {
            case 0:
                rankResourceId = LeaderboardResources.Drawables.leaderboard_circle_rank_first;
                break;
            case 1:
                rankResourceId = LeaderboardResources.Drawables.leaderboard_circle_rank_second;
                break;
            case 2:
                rankResourceId = LeaderboardResources.Drawables.leaderboard_circle_rank_third;
                break;
            default:
                if(position <= 98) {
                    rankResourceId = LeaderboardResources.Drawables.leaderboard_circle_rank_other;
                } else {
                    rankResourceId = LeaderboardResources.Drawables.leaderboard_rounded_rectangle_rank;
                }
                break;
        }
        return rankResourceId;
    }

}
