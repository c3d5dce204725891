/*
 * A frame layout that lets the user pick one piece of equipment of a type from a spinner. While
 * data is loading, or when no equipment exists, it shows a single button instead. The presenter
 * pushes state in through showEmptyState (loading) and showEquipment (a loaded list); both store
 * the values and call updateView, which picks one of three displays. User choices in the spinner
 * go back to the presenter as setSelectedEquipment, clearSelection, or reset for the add row.
 * Child views are looked up in onFinishInflate, so the layout must be inflated with them before
 * any state is pushed.
 */
package com.dradatro.android.equipment.overview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.overview.OverviewContract;
import com.dradatro.android.equipment.overview.presenter.OverviewPresenter;
import com.dradatro.android.equipment.util.type.EquipmentStrings;

import java.util.Collections;
import java.util.List;

public class EquipmentSelectionLayout extends FrameLayout implements View.OnClickListener, OverviewContract.OverviewView {

    /**
     * Empty until showEquipment delivers a list.
     */
    private List<UserEquipment> equipments = Collections.emptyList();
    private String equipmentType;
    private boolean showNoneOption;
    private boolean useAlternateEmptyText;
    private float itemHeight;
    private UserEquipment selectedEquipment;
    private boolean isLoaded;
    private Spinner spinner;
    private EquipmentSpinnerAdapter spinnerAdapter;
    private TextView noShoeLabel;
    private View noShoeButton;
    private View clearButton;
    /**
     * Set only while setSpinnerPosition runs, so the listener can skip events that setSelection
     * triggers synchronously.
     */
    private boolean ignoreSelection;
    /**
     * The position of the last programmatic move. The listener swallows one later event reporting
     * this position.
     */
    private int ignoredPosition = AdapterView.INVALID_POSITION;
    private OverviewPresenter presenter;

    public EquipmentSelectionLayout(Context context) {
        this(context, null);
    }

    public EquipmentSelectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EquipmentSelectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The presenter may be left unset. Every call to it below checks for null first.
     */
    public void setPresenter(OverviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each of these ids must exist among the inflated children; otherwise the listener setup
        // below fails on null.
        spinner = (Spinner) findViewById(R.id.view_equipment_spinner);
        noShoeButton = findViewById(R.id.view_equipment_no_shoe);
        noShoeLabel = (TextView) findViewById(R.id.view_equipment_no_shoe_label);
        clearButton = findViewById(R.id.view_equipment_clear);

        noShoeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selections made programmatically via setSpinnerPosition are not reported
                if (EquipmentSelectionLayout.this.ignoreSelection) {
                    return;
                }
                // Swallows the delayed event for a programmatic move once. Any other event also
                // clears the remembered position, so a later user pick of that row is reported.
                // Example: setSpinnerPosition(3) stores 3; the spinner later reports 3, which is
                // ignored and reset to INVALID_POSITION; a user pick of 3 after that goes through.
                if (position == ignoredPosition) {
                    ignoredPosition = AdapterView.INVALID_POSITION;
                    return;
                }
                ignoredPosition = AdapterView.INVALID_POSITION;

                // The add row never stays selected. The spinner silently returns to the empty row,
                // and the presenter is asked to reset.
                if (spinnerAdapter.isAddPosition(position)) {
                    setSpinnerPosition(spinnerAdapter.getEmptyPosition());
                    if (presenter != null) {
                        presenter.reset();
                    }
                } else if (spinnerAdapter.isEmptyPosition(position)) {
                    // Picking the empty row hides the clear button and drops the selection, both
                    // here and in the presenter.
                    clearButton.setVisibility(View.GONE);
                    selectedEquipment = null;
                    if (presenter != null) {
                        presenter.clearSelection();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Any other row maps to an equipment through the adapter, and the clear button
                    // appears.
                    selectedEquipment = spinnerAdapter.getEquipment(position);
                    if (presenter != null) {
                        presenter.setSelectedEquipment(selectedEquipment);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void showEmptyState(String equipmentType) {
        this.equipmentType = equipmentType;
        equipments = Collections.emptyList();
        // Loading clears the list and the selection, but keeps showNoneOption and
        // useAlternateEmptyText from the last showEquipment.
        itemHeight = 0;
        selectedEquipment = null;
        isLoaded = false;

        updateView();
    }

    @Override
    public void showEquipment(String equipmentType, List<UserEquipment> equipments,
                              UserEquipment selectedEquipment, boolean showNoneOption,
                              float itemHeight, boolean useAlternateEmptyText) {
        this.equipmentType = equipmentType;
        this.equipments = equipments;
        this.useAlternateEmptyText = useAlternateEmptyText;
        this.showNoneOption = showNoneOption;
        this.itemHeight = itemHeight;
        this.selectedEquipment = selectedEquipment;
        // Marks the list as delivered, so an empty list shows the no-equipment button rather than
        // the loading text.
        isLoaded = true;

        updateView();
    }

    private void updateView() {
        if (!isLoaded) {
            showLoading();
        } else if (equipments.isEmpty()) {
            showNoEquipment();
        } else {
            showSpinner();
        }
    }

    private void showLoading() {
        noShoeButton.setVisibility(VISIBLE);
        clearButton.setVisibility(GONE);
        spinner.setVisibility(GONE);

        // The button and label are disabled while loading, so a tap cannot call reset before data
        // arrives.
        noShoeButton.setEnabled(false);
        noShoeLabel.setEnabled(false);
        noShoeLabel.setText(EquipmentStrings.forType(equipmentType).loadingText());
    }

    private void showSpinner() {
        // The spinner adapter is created on the first spinner display and updated in place
        // afterwards, so the spinner keeps the same adapter.
        if (spinnerAdapter == null) {
            spinnerAdapter = new EquipmentSpinnerAdapter(getContext(), equipments, showNoneOption, itemHeight);
            spinner.setAdapter(spinnerAdapter);
        } else {
            spinnerAdapter.update(equipments, showNoneOption, itemHeight);
        }

        // Moves the spinner to the stored selection without the listener reporting it back to the
        // presenter.
        setSpinnerPosition(findPosition(selectedEquipment));

        noShoeButton.setVisibility(GONE);
        spinner.setVisibility(VISIBLE);
        clearButton.setVisibility(selectedEquipment != null ? VISIBLE : GONE);
    }

    private void showNoEquipment() {
        noShoeButton.setVisibility(VISIBLE);
        noShoeButton.setEnabled(true);
        noShoeLabel.setEnabled(true);
        // The flag from the last showEquipment chooses between the alternate empty text and the
        // add-button label.
        if (useAlternateEmptyText) {
            noShoeLabel.setText(EquipmentStrings.forType(equipmentType).alternateEmptyText());
        } else {
            noShoeLabel.setText(EquipmentStrings.forType(equipmentType).addButtonText());
        }

        spinner.setVisibility(GONE);
        clearButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == noShoeButton) {
            // Tapping the no-equipment button asks the presenter to reset.
            if (presenter != null) {
                presenter.reset();
            }
        } else if (view == clearButton) {
            // Clears the selection here and in the presenter, then redraws, which moves the
            // spinner to the empty row.
            selectedEquipment = null;
            if (presenter != null) {
                presenter.clearSelection();
            }
            updateView();
        }
    }

    /**
     * Flag guarded, so the listener ignores selection events this change causes, both while
     * setSelection runs and when the spinner reports it on a later layout pass.
     */
    private void setSpinnerPosition(int position) {
        ignoredPosition = position;
        ignoreSelection = true;
        spinner.setSelection(position);
        ignoreSelection = false;
    }

    private int findPosition(UserEquipment equipment) {
        if (equipment == null) {
            return spinnerAdapter.getEmptyPosition();
        } else {
            // Returns the item's index in equipments, found by equals. An equipment not in the
            // list gives -1.
            return equipments.indexOf(equipment);
        }
    }
}
