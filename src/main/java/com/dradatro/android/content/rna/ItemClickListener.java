/*
 * Forwards a row tap to the holder's handleClick together with the adapter it was built for, so
 * the holder can change that adapter's selection state; instances are made only through create.
 */
package com.dradatro.android.content.rna;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private final ArchiveAdapter.ArchiveViewHolder holder;
    private final ArchiveAdapter adapter;

    private ItemClickListener(ArchiveAdapter.ArchiveViewHolder holder, ArchiveAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public static View.OnClickListener create(ArchiveAdapter.ArchiveViewHolder holder, ArchiveAdapter adapter) {
        return new ItemClickListener(holder, adapter);
    }

    @Override
    public void onClick(View view) {
        holder.handleClick(adapter, view);
    }
}
