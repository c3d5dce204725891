/*
 * Shows a list of archives as rows with a radio button, version text and progress bar, and keeps
 * at most one row selected. The selected index lives in selectedPosition, where -1 means none. The
 * radio button of the bound selected row is kept in checkedRadioButton. A row tap goes through
 * ItemClickListener to handleClick, which flips the radio buttons directly and reports the archive
 * to the listener without rebinding the list.
 */
package com.dradatro.android.content.rna;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradatro.android.content.R;
import com.dradatro.android.content.net.assets.ReactNativeArchive;

import java.util.ArrayList;
import java.util.List;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.ArchiveViewHolder> {

    public interface ArchiveSelectionListener {
        void onArchiveSelected(ReactNativeArchive archive);
    }

    /**
     * Stays -1 until a row is chosen, and is compared with adapter positions in both binding and
     * clicks.
     */
    private int selectedPosition = -1;
    /**
     * Radio button last bound or tapped for the selected row, so that a new tap can uncheck it
     * without rebinding the list.
     */
    private RadioButton checkedRadioButton;
    private boolean showProgress = false;
    private ArchiveSelectionListener selectionListener;
    private List<ReactNativeArchive> archives = new ArrayList<>();

    public ArchiveAdapter() {
        // The IDs come from getItemId, which returns the position, so they stay stable only while
        // the list order does.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectionListener(ArchiveSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public ArchiveViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rna, parent, false);
        return new ArchiveViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ArchiveViewHolder holder, int position) {
        ReactNativeArchive it = archives.get(position);
        holder.versionText.setText(String.valueOf(it.attributes.version));
        // Holders are recycled, so a reused row may still carry a check from another position;
        // both branches reset it to match selectedPosition.
        if (!holder.radioButton.isChecked() && selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else if (selectedPosition != position) {
            holder.radioButton.setChecked(false);
        }
        // The progress bar shows only on the selected row, and only while showProgress is set.
        holder.progressBar.setVisibility(selectedPosition == position && showProgress ? View.VISIBLE : View.GONE);
        if (selectedPosition == position) {
            checkedRadioButton = holder.radioButton;
        }
    }

    @Override
    public int getItemCount() {
        return archives.size();
    }

    public void setArchives(List<ReactNativeArchive> archives) {
        // The given list is kept by reference rather than copied, and every row is rebound.
        this.archives = archives;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        setSelectedPosition(selectedPosition, true);
    }

    /**
     * Passing false updates the index without rebinding; handleClick does this because it has
     * already set the radio buttons itself.
     */
    public void setSelectedPosition(int selectedPosition, boolean notifyListeners) {
        this.selectedPosition = selectedPosition;
        if (notifyListeners) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setShowProgress(boolean showProgress) {
        // Returning early when the flag is unchanged avoids a needless rebind of the selected row.
        if (this.showProgress == showProgress) {
            return;
        }
        this.showProgress = showProgress;
        // Only the selected row is rebound, since no other row ever shows the progress bar.
        notifyItemChanged(selectedPosition);
    }

    private ReactNativeArchive getArchive(int position) {
        return archives.get(position);
    }

    public static class ArchiveViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public RadioButton radioButton;
        public TextView versionText;
        public ProgressBar progressBar;

        public ArchiveViewHolder(View view, ArchiveAdapter adapter) {
            super(view);
            this.itemView = view;

            radioButton = (RadioButton) view.findViewById(R.id.list_item_rna_radio_button);
            versionText = (TextView) view.findViewById(R.id.list_item_rna_version);
            progressBar = (ProgressBar) view.findViewById(R.id.list_item_rna_progress);

            view.setOnClickListener(ItemClickListener.create(this, adapter));
        }

        void handleClick(ArchiveAdapter adapter, View view) {
            // Taps on the already selected row, and any tap while progress shows, are ignored, so
            // the listener fires once per change and never during work.
            if (adapter.getSelectedPosition() == this.getAdapterPosition() || adapter.showProgress) {
                return;
            }

            adapter.setSelectedPosition(this.getAdapterPosition(), false);

            // Null when nothing has been checked yet, for example right after the first load while
            // selectedPosition is -1.
            if (adapter.checkedRadioButton != null) {
                adapter.checkedRadioButton.setChecked(false);
            }

            this.radioButton.setChecked(true);
            adapter.checkedRadioButton = this.radioButton;

            if (adapter.selectionListener != null) {
                adapter.selectionListener.onArchiveSelected(adapter.getArchive(this.getAdapterPosition()));
            }
        }
    }
}
