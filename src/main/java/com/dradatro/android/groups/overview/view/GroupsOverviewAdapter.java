/*
 * Backs the overview RecyclerView with one flat list made of two sections: a caption for joined
 * groups and the joined groups, then a caption for suggested groups and the suggestions. Positions
 * are computed from the two list sizes, and the suggested caption exists only while suggestions
 * are present or loading. Every setter replaces state and calls notifyDataSetChanged, so the whole
 * list is rebound. Item holders report row taps and join taps to an OnGroupActionListener. Each
 * holder shows a join button, a progress bar or neither, based on the group's own flags.
 */
package com.dradatro.android.groups.overview.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.databinding.ListItemGroupsOverviewCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupsOverviewItemBinding;

import java.util.Collections;
import java.util.List;

public class GroupsOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private static final int TYPE_CAPTION = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;

    /**
     * Both lists start empty, so the size-based position math works before any data arrives.
     */
    private List<Group> joinedGroups = Collections.emptyList();
    private List<Group> suggestedGroups = Collections.emptyList();

    /**
     * Applies only to the joined caption. The suggested caption is always bound without an empty
     * state.
     */
    private boolean joinedEmpty;
    private boolean suggestedLoading;
    private boolean joinedLoading;

    private OnGroupActionListener listener;

    public GroupsOverviewAdapter(Context context, OnGroupActionListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case TYPE_CAPTION:
                return new CaptionViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), GroupsResources.LayoutResources.list_item_groups_overview_caption, parent, false));
            case TYPE_ITEM:
                return new GroupViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), GroupsResources.LayoutResources.list_item_groups_overview_item, parent, false), this.listener);
        }
        // Not reached with the current view types, since getItemViewType returns only TYPE_CAPTION
        // or TYPE_ITEM.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (getItemViewType(position))
        {
            case TYPE_CAPTION:
                if (position == 0)
                {
                    // The caption text is formatted with the joined count, so it changes whenever
                    // setJoinedGroups is called.
                    String text = context.getString(GroupsResources.StringResources.groups_overview_caption_joined, joinedGroups.size());

                    ((CaptionViewHolder) holder).bind(text, joinedEmpty, joinedLoading);
                }
                else
                {
                    String text = context.getString(GroupsResources.StringResources.groups_overview_caption_suggested);

                    ((CaptionViewHolder) holder).bind(text, false, suggestedLoading);
                }
                break;
            case TYPE_ITEM:
                // Position 0 is the caption, so the J joined items occupy positions 1 to J and map
                // to index position - 1.
                if (position <= joinedGroups.size())
                {
                    ((GroupViewHolder) holder).bind(joinedGroups.get(position - 1));
                }
                else
                {
                    // Skips the J joined items and both captions. Example: with J = 3, position 5
                    // gives 5 - (3 + 2) = 0, the first suggestion.
                    final int suggestionPosition = position - (joinedGroups.size() + 2);
                    ((GroupViewHolder) holder).bind(suggestedGroups.get(suggestionPosition));
                }
                break;
        }
    }

    @Override public int getItemViewType(int position)
    {
        // Caption positions are 0 and J + 1, where J is the joined count. With J = 0 the suggested
        // caption sits at position 1.
        if (position == 0 || position == joinedGroups.size() + 1)
        {
            return TYPE_CAPTION;
        }

        // in any other case we have a group item
        return TYPE_ITEM;
    }

    @Override public int getItemCount()
    {
        // Example: J = 3 and 2 suggestions give 3 + 2 + 1 + 1 = 7 rows. With no suggestions and no
        // loading the count is 3 + 1 = 4, so position 4, the suggested caption, never appears.
        int count = joinedGroups.size() + suggestedGroups.size();

        // a suggested list is shown if it contains items or the loader is shown. never show the empty state for suggested groups
        boolean showSuggested = !suggestedGroups.isEmpty() || suggestedLoading;
        if (showSuggested)
        {
            // add one more caption view holder
            ++count;
        }

        // add one more caption view holder
        ++count;

        return count;
    }

    /**
     * The list is stored by reference. The fragment passes either the presenter's list or an empty
     * list.
     */
    public void setJoinedGroups(List<Group> joinedGroups)
    {
        this.joinedGroups = joinedGroups;
        notifyDataSetChanged();
    }

    public void setSuggestedGroups(List<Group> suggestedGroups)
    {
        this.suggestedGroups = suggestedGroups;
        notifyDataSetChanged();
    }

    public void setJoinedEmpty(boolean joinedEmpty)
    {
        this.joinedEmpty = joinedEmpty;
        notifyDataSetChanged();
    }

    public void setSuggestedLoading(boolean suggestedLoading)
    {
        this.suggestedLoading = suggestedLoading;
        notifyDataSetChanged();
    }

    public void setJoinedLoading(boolean joinedLoading)
    {
        this.joinedLoading = joinedLoading;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the fragment. A null listener leaves items without any click handling.
     */
    public interface OnGroupActionListener
    {
        void onGroupClicked(Group group);

        void onJoinClicked(Group group);
    }

    private static class CaptionViewHolder extends RecyclerView.ViewHolder
    {
        ListItemGroupsOverviewCaptionBinding binding;

        public CaptionViewHolder(ListItemGroupsOverviewCaptionBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(String text, boolean emptyState, boolean loading)
        {
            binding.text.setText(text);

            if (emptyState)
            {
                binding.textEmptyState.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.textEmptyState.setVisibility(View.GONE);
            }

            if (loading)
            {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.progressBar.setVisibility(View.GONE);
            }
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder
    {
        ListItemGroupsOverviewItemBinding binding;
        /**
         * Click handlers read this field at click time, so a recycled holder always acts on the
         * group it was bound to last.
         */
        private Group group;

        public GroupViewHolder(ListItemGroupsOverviewItemBinding binding, final OnGroupActionListener listener)
        {
            super(binding.getRoot());
            this.binding = binding;

            if (listener != null)
            {
                binding.getRoot().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Row taps are ignored while the group is flagged with a join in progress.
                        if (!group.joinInProgres)
                        {
                            listener.onGroupClicked(group);
                        }
                    }
                });

                binding.joinButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View view)
                    {
                        // Switches to the progress bar at once, before the presenter answers. The
                        // switch lives only in the view and the group's flags are unchanged, so
                        // the next bind sets visibility from those flags again.
                        GroupViewHolder.this.binding.joinButton.setVisibility(View.GONE);
                        GroupViewHolder.this.binding.joinProgressBar.setVisibility(View.VISIBLE);
                        listener.onJoinClicked(group);
                    }
                });
            }
        }

        public void bind(Group group)
        {
            this.group = group;

            binding.name.setText(group.name);
            // Any count other than 1, including 0, uses the plural string.
            if (group.memberCount != 1)
            {
                binding.memberCount.setText(itemView.getContext().getString(GroupsResources.StringResources.groups_overview_item_membercount_plural, group.memberCount));
            }
            else
            {
                binding.memberCount.setText(itemView.getContext().getString(GroupsResources.StringResources.groups_overview_item_membercount_singular, group.memberCount));
            }

            // load the group image
            Glide.with(itemView.getContext()).load(group.imageUrl).transform(new BitmapTransformation[]{new CircleCrop(itemView.getContext())})
                    .placeholder(GroupsResources.DrawableResources.img_group_default).into(binding.image);

            // Show join button or progress bar according to the state of the group
            if (group.isUserMember)
            {
                // Members get neither control. This check comes first, so it wins over
                // joinInProgres.
                binding.joinButton.setVisibility(View.GONE);
                binding.joinProgressBar.setVisibility(View.GONE);
            }
            else if (group.joinInProgres)
            {
                binding.joinButton.setVisibility(View.GONE);
                binding.joinProgressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.joinButton.setVisibility(View.VISIBLE);
                binding.joinProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
