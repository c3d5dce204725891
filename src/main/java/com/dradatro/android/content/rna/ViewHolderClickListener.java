/*
 * Click listener set on each row view. It forwards the click to the holder's onItemClick together
 * with the adapter the holder was created for, so the holder can read and change that adapter's
 * selection state.
 */
package com.dradatro.android.content.rna;

import android.view.View;

final class ViewHolderClickListener implements View.OnClickListener {

    private final ReactNativeArchiveAdapter.ArchiveViewHolder holder;

    private final ReactNativeArchiveAdapter adapter;

    private ViewHolderClickListener(ReactNativeArchiveAdapter.ArchiveViewHolder holder,
                                    ReactNativeArchiveAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public static View.OnClickListener create(ReactNativeArchiveAdapter.ArchiveViewHolder holder,
                                              ReactNativeArchiveAdapter adapter) {
        return new ViewHolderClickListener(holder, adapter);
    }

    @Override
    public void onClick(View p1) {
        holder.onItemClick(adapter, p1);
    }
}
