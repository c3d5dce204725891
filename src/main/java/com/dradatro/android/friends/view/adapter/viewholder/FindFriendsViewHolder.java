/*
 * Holds the find-friends row. Only its Facebook button is clickable, and a tap is reported to the
 * listener given at construction with no row data, since nothing is bound.
 */
package com.dradatro.android.friends.view.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradatro.android.friends.Resources2;

public class FindFriendsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface FindFriendsListener {
        void onFindFriendsClicked();
    }

    protected View facebookButton;

    private final FindFriendsListener listener;

    public FindFriendsViewHolder(View itemView, FindFriendsListener listener) {
        super(itemView);

        this.listener = listener;

        facebookButton = itemView.findViewById(Resources2.IdRes2.list_item_find_friends_facebook);
        facebookButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onFindFriendsClicked();
    }
}
