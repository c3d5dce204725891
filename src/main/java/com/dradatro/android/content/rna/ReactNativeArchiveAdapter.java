/*
 * Binds a list of archives to radio-button rows that show each version, with at most one row
 * selected and a progress bar shown only on that row. A click goes through ViewHolderClickListener
 * into the holder's onItemClick, which checks and unchecks the buttons directly and then tells the
 * listener. setSelectedPosition and selectPosition change the selection from outside.
 * selectedRadioButton keeps the button of the last selected row that was bound or clicked, so a
 * click can uncheck it without rebinding.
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

public class ReactNativeArchiveAdapter extends RecyclerView.Adapter<ReactNativeArchiveAdapter.ArchiveViewHolder> {

    private OnArchiveSelectedListener selectionListener;

    private List<ReactNativeArchive> archives;

    /**
     * NO_POSITION stands for no selection and is never equal to a bind position, so every row then
     * shows unchecked.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private boolean progressVisible = false;

    /**
     * Set while binding the selected row and when a row is clicked; onItemClick unchecks it before
     * it checks the newly clicked button.
     */
    private RadioButton selectedRadioButton;

    public interface OnArchiveSelectedListener {
        void onArchiveSelected(ReactNativeArchive position);
    }

    public ReactNativeArchiveAdapter() {
        archives = new ArrayList<>();
        setHasStableIds(true);
    }

    @Override
    public ArchiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_rna, parent, false);
        return new ArchiveViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ArchiveViewHolder holder, int position) {
        ReactNativeArchive group = archives.get(position);
        holder.versionText.setText(String.valueOf(group.attributes.version));

        // The checked state is only touched when it differs from the selection. For example, with
        // selectedPosition 2, row 2 becomes checked and every other row is unchecked.
        if (!holder.radioButton.isChecked() && selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else if (selectedPosition != position) {
            holder.radioButton.setChecked(false);
        }

        // The spinner shows only on the selected row, and only while progressVisible is true; all
        // other rows hide it with GONE.
        holder.progressBar.setVisibility(selectedPosition == position && progressVisible ? View.VISIBLE : View.GONE);
        if (selectedPosition == position) {
            selectedRadioButton = holder.radioButton;
        }
    }

    @Override
    public int getItemCount() {
        return archives.size();
    }

    public void setArchives(List<ReactNativeArchive> archives) {
        // The selection is not reset here, so selectedPosition keeps the same index into the new
        // list.
        this.archives = archives;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void selectPosition(int position) {
        setSelectedPosition(position, true);
    }

    /**
     * With notify false only the field changes and no row is rebound; onItemClick relies on this
     * because it updates the buttons itself.
     */
    public void setSelectedPosition(int selectedPosition, boolean notify) {
        this.selectedPosition = selectedPosition;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setProgressVisible(boolean progressVisible) {
        if (this.progressVisible != progressVisible) {
            this.progressVisible = progressVisible;
            notifyItemChanged(selectedPosition);
        }
    }

    public void setOnArchiveSelectedListener(OnArchiveSelectedListener listener) {
        this.selectionListener = listener;
    }

    private ReactNativeArchive getArchive(int position) {
        return archives.get(position);
    }

    public static class ArchiveViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public RadioButton radioButton;

        public TextView versionText;

        public ProgressBar progressBar;

        public ArchiveViewHolder(View itemView, final ReactNativeArchiveAdapter adapter) {
            super(itemView);
            this.itemView = itemView;
            this.radioButton = (RadioButton) itemView.findViewById(R.id.list_item_rna_radio_button);
            this.versionText = (TextView) itemView.findViewById(R.id.list_item_rna_version);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.list_item_rna_progress);

            itemView.setOnClickListener(ViewHolderClickListener.create(this, adapter));
        }

        void onItemClick(ReactNativeArchiveAdapter adapter, View v) {
            // Ignores clicks on the row that is already selected, and every click while the
            // progress bar is showing, so the selection cannot change during loading.
            if (adapter.getSelectedPosition() != getAdapterPosition() && !adapter.progressVisible) {
                // getAdapterPosition gives the holder's current position in the adapter, not the
                // position it was bound at.
                adapter.setSelectedPosition(getAdapterPosition(), false);
                if (adapter.selectedRadioButton != null) {
                    adapter.selectedRadioButton.setChecked(false);
                }
                radioButton.setChecked(true);
                adapter.selectedRadioButton = radioButton;
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onArchiveSelected(adapter.getArchive(getAdapterPosition()));
                }
            }
        }
    }



}
