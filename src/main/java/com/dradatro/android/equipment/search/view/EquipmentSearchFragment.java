/*
 * Hosts the search screen's toolbar and search field, and swaps its content area between the
 * vendor list and the equipment list as the presenter changes mode. The presenter is built through
 * a loader started in onResume and attached in onLoaded. Attaching registers this fragment as the
 * presenter's SearchActions view and hands the presenter to the current child fragment. Typed text
 * flows to presenter.setQuery, while text set by the presenter is written back without triggering
 * it again. Choosing equipment ends the activity with that equipment as its result.
 */
package com.dradatro.android.equipment.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.data.util.InteractorFactory;
import com.dradatro.android.equipment.search.EquipmentSearch;
import com.dradatro.android.equipment.search.presenter.EquipmentSearchPresenter;
import com.dradatro.android.equipment.util.ActivityLoaderCallbacks;
import com.dradatro.android.equipment.util.TextWatcherAdapter;

public class EquipmentSearchFragment extends Fragment implements
        EquipmentSearch.SearchActions,
        ActivityLoaderCallbacks.EquipmentLoaderListener {

    private EquipmentSearchPresenter presenter;
    private View rootView;
    private EditText searchField;
    private TextView selectedVendorText;
    private View selectedVendorContainer;
    private HorizontalScrollView toolbarScroll;

    /**
     * Forwards each edit to the presenter. Edits made before a presenter is attached are dropped.
     */
    private TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            if (presenter != null) {
                presenter.setQuery(s.toString());
            }
        }
    };

    @Override
    public void onLoaded(Object presenter) {
        attachPresenter((EquipmentSearchPresenter) presenter);
    }

    @Override
    public Object createPresenter() {
        return buildPresenter();
    }

    /**
     * Reads the type and vendor that newInstance put into the arguments.
     */
    public EquipmentSearchPresenter buildPresenter() {
        return new EquipmentSearchPresenter(getArguments().getString("type"),
                (Vendor)getArguments().getParcelable("vendor"),
                InteractorFactory.newVendorListInteractor(getActivity()),
                InteractorFactory.newEquipmentSearchInteractor(getActivity()));
    }

    public void attachPresenter(EquipmentSearchPresenter presenter) {
        // A presenter delivered while the fragment is not resumed is not kept.
        if (!isResumed()) {
            return;
        }

        // The field is set before setEquipmentView because that call can swap in a new child
        // fragment synchronously, and that child reads getPresenter in its onViewCreated.
        this.presenter = presenter;
        presenter.setEquipmentView(this);

        // Looked up after setEquipmentView so the presenter reaches the child that is current
        // after any swap that call caused.
        Fragment contentFragment = getChildFragmentManager().findFragmentById(EquipmentResources.Id.fragment_equipment_search_content);
        if (contentFragment instanceof VendorSearchFragment) {
            ((VendorSearchFragment) contentFragment).setPresenter(presenter);
        }

        if (contentFragment instanceof EquipmentListFragment) {
            ((EquipmentListFragment) contentFragment).setPresenter(presenter);
        }
    }

    public static EquipmentSearchFragment newInstance(String type, Vendor vendor) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putParcelable("vendor", vendor);
        EquipmentSearchFragment fragment = new EquipmentSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment is passed as the EquipmentLoaderListener, whose createPresenter and
        // onLoaded methods build and attach the presenter.
        getLoaderManager().initLoader(2002, getArguments(), new ActivityLoaderCallbacks<>(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(EquipmentResources.Layout.fragment_equipment_search, container, false);
        setupViews();

        return rootView;
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(EquipmentResources.Id.fragment_equipment_search_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation goes through the activity's back handling, so in equipment
                // mode it returns to the vendor list instead of closing.
                getActivity().onBackPressed();
            }
        });

        searchField = (EditText) rootView.findViewById(EquipmentResources.Id.fragment_equipment_search_search_field);
        selectedVendorText = (TextView) rootView.findViewById(EquipmentResources.Id.fragment_equipment_search_selected_vendor_text);
        selectedVendorContainer = rootView.findViewById(EquipmentResources.Id.fragment_equipment_search_selected_vendor_container);
        toolbarScroll = (HorizontalScrollView) rootView.findViewById(EquipmentResources.Id.fragment_equipment_search_toolbar_scroll_container);
        selectedVendorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the vendor chip returns to vendor search.
                presenter.resetSearch();
            }
        });

        searchField.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroyView() {
        // Views are detached because this fragment's widgets are gone. The presenter keeps its
        // state for the next attach.
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachViews();
        }
    }

    @Override
    public void selectVendor(Vendor vendor) {
        selectedVendorText.setText(vendor.name);
        selectedVendorContainer.setVisibility(View.VISIBLE);

        // Widths are read in a posted task because the chip has just become visible and is not
        // measured yet. The field's minimum width is the scroll container's inner width minus the
        // chip with its margins. For example, a container 400 wide with 16 padding on each side,
        // and a 100 chip with 8 margins on each side, gives 368 - 116 = 252.
        searchField.post(new Runnable() {
            @Override
            public void run() {
                int searchWidth = getInnerWidth(toolbarScroll) - getViewWidthWithMargins(selectedVendorContainer);
                searchField.setMinWidth(searchWidth);
            }
        });

        // Scrolls the toolbar to its right end after 300 ms.
        toolbarScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbarScroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 300);

    }

    @Override
    public void showSearch() {
        selectedVendorContainer.setVisibility(View.GONE);

        searchField.post(new Runnable() {
            @Override
            public void run() {

                // With the chip gone, the field takes the full inner width.
                int searchWidth = getInnerWidth(toolbarScroll);
                searchField.setMinWidth(searchWidth);
            }
        });
    }

    @Override
    public void selectVendorWithQuery(String type, Vendor vendor) {
        // executePendingTransactions makes the new list fragment exist before this returns, so it
        // is in place as soon as the switch is made.
        searchField.setHint(EquipmentResources.String.equipment_search_equipment_hint);

        EquipmentListFragment fragment = EquipmentListFragment.newInstance(type);
        getChildFragmentManager().beginTransaction()
                .replace(EquipmentResources.Id.fragment_equipment_search_content, fragment)
                .commit();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void hideKeyboard() {
        // Sets the vendor hint and replaces the content with a new VendorSearchFragment, applied
        // at once.
        searchField.setHint(EquipmentResources.String.equipment_search_vendor_hint);
        VendorSearchFragment fragment = VendorSearchFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(EquipmentResources.Id.fragment_equipment_search_content, fragment)
                .commit();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void selectEquipment(Equipment equipment) {
        // Returns the equipment under resultEquipment with RESULT_OK and closes the activity.
        Intent intent = new Intent();
        intent.putExtra("resultEquipment", equipment);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onSearchCleared() {
        // Asks the input method to show the keyboard for the search field.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, 0);
    }

    @Override
    public void setQuery(String query) {
        updateSearchText(query);
    }

    public boolean onBackPressed2() {
        if (presenter == null) {
            return false;
        }
        return presenter.handleBackPress();
    }

    private void updateSearchText(String query) {
        // The watcher is removed while the presenter's text is set; otherwise the change would
        // call setQuery and start another search or filter.
        searchField.removeTextChangedListener(textWatcher);

        searchField.setText(query);
        // Places the cursor at the end of non-empty text.
        if (query.length() > 0) {
            searchField.setSelection(query.length());
        }

        searchField.addTextChangedListener(textWatcher);
    }

    private int getViewWidthWithMargins(View view) {
        // Requires the view to sit in a LinearLayout, since its layout params are cast to that
        // type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        return view.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
    }

    private int getInnerWidth(View view) {
        return view.getWidth() - (view.getPaddingLeft() + view.getPaddingRight());
    }

    public EquipmentSearchPresenter getPresenter() {
        return presenter;
    }
}
