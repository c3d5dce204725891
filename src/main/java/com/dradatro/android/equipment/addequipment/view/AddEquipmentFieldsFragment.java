/*
 * Runs the details page of the add-equipment pager, covering brand, model, size, color, nickname
 * and a picture area. Taps on the fields are forwarded to the shared AddEquipmentPresenter taken
 * from the parent pager fragment. The presenter answers through the DetailsView methods, which
 * open the equipment search activity or the size and color picker dialogs. Picker results return
 * through ResultReceivers on this fragment's handler, update the field text and go back to the
 * presenter. Search results arrive in onActivityResult.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.addequipment.presenter.AddEquipmentPresenter;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.equipment.search.view.SearchEquipmentActivity;
import com.dradatro.android.events.SinkRegistry;

public class AddEquipmentFieldsFragment extends Fragment implements AddEquipmentContract.DetailsView {

    private View rootView;
    private AddEquipmentPresenter presenter;
    private View modelContainer;
    /**
     * Shared by the size and color receivers, so their results are delivered on the thread that
     * created the fragment.
     */
    private final Handler handler = new Handler();
    private EditText brandEdit;
    private EditText modelEdit;
    private EditText sizeEdit;
    private EditText nicknameEdit;
    private EditText colorEdit;
    private View addPictureContainer;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(EquipmentResources.Layout2.fragment_add_equipment_fields, container, false);
        scrollView = (ScrollView) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_scroll_view);
        brandEdit = (EditText) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_edittext_brand);
        modelEdit = (EditText) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_edittext_model);
        sizeEdit = (EditText) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_edittext_size);
        nicknameEdit = (EditText) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_edittext_nickname);
        colorEdit = (EditText) rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_edittext_color);
        addPictureContainer = rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_add_picture_container);
        modelContainer = rootView.findViewById(EquipmentResources.Id.fragment_add_equipment_fields_container_model);
        // The presenter is fetched and attached before setupListeners, so the click handlers
        // always find it set.
        presenter = ((AddEquipmentPagerFragment)getParentFragment()).getPresenter();
        presenter.attachDetailsView(this);
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in onCreateView, so the presenter stops updating fields after the
        // view is gone.
        presenter.detachDetailsView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 942 is the request code of the equipment search
        if (data != null && requestCode == 942 && resultCode == Activity.RESULT_OK) {
            Equipment equipment = data.getParcelableExtra("resultEquipment");
            // A successful search hands the chosen equipment to the presenter, which answers
            // through showEquipment.
            presenter.onEquipmentSelected(equipment);
        } else if (requestCode == 942 && resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("resultWasAutoOpen", false)) {
            // the automatically opened search was cancelled, so the whole flow is left
            SinkRegistry.getInstance().getSink().reportEvent(getActivity(), "shoe_adding_cancelled", null, null, null);
            getActivity().finish();
        }
    }

    /**
     * The scroll view is registered with the pager under index 0.
     */
    private void setupListeners() {
        ((AddEquipmentPagerFragment) getParentFragment()).attachScrollListener(scrollView, 0);
        // A tap on the brand field calls onVendorCleared, while a tap on the model field calls
        // onVendorRequested.
        brandEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onVendorCleared();
            }
        });
        modelEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onVendorRequested();
            }
        });
        sizeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSizeRequested();
            }
        });
        // Only the nickname is typed directly. Every change fires afterTextChanged, including the
        // programmatic setText in showUserEquipment.
        nicknameEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The presenter's answer decides whether an event is reported. Because this runs
                // on every change, typing "Run" one letter at a time can report up to three
                // events.
                boolean isValid = presenter.onNicknameChanged(s.toString());
                if (isValid) {
                    SinkRegistry.getInstance().getSink().reportEvent(getActivity(), "shoe_nickname_set", null, null, null);
                }
            }
        });
        colorEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onColorRequested();
            }
        });
        // A tap on the picture area calls presenter.onBackClicked.
        addPictureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackClicked();
            }
        });
    }

    @Override
    public void showVendor(boolean autoOpen, Vendor selectedVendor) {
        // Starting the search from this fragment routes its result to onActivityResult above.
        // autoOpen and the current vendor are passed through to the search.
        SearchEquipmentActivity.start(this, presenter.getEquipmentType(), autoOpen, selectedVendor);
    }

    @Override
    public void showSize(ShoeSize currentSize) {
        ResultReceiver resultReceiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("resultSize")) {
                    ShoeSize selectedSize = resultData.getParcelable("resultSize");
                    // The size text comes from printSize. The parcelable is read only when the
                    // resultSize key is present.
                    sizeEdit.setText(selectedSize.printSize());
                    // Clearing the error once a size is chosen removes the message set by
                    // setFieldsEnabled.
                    sizeEdit.setError(null);
                    presenter.onSizeSelected(selectedSize);
                }
            }
        };
        // currentSize preselects the picker, and the tag identifies the dialog in the activity's
        // fragment manager.
        ShoeSizePickerDialogFragment.newInstance(resultReceiver, currentSize).show(getActivity().getSupportFragmentManager(), "shoeSizePickerFragment");
    }

    @Override
    public void showColor(ShoeColor currentColor) {
        ResultReceiver resultReceiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null && resultData.containsKey("resultColor")) {
                    ShoeColor selectedColor = resultData.getParcelable("resultColor");
                    colorEdit.setText(selectedColor.getColorName(getContext()));
                    // Clearing the error once a color is chosen removes the message set by
                    // setFieldsEnabled.
                    colorEdit.setError(null);
                    presenter.onColorSelected(selectedColor);
                }
            }
        };
        // As with size, currentColor preselects the picker and the result is handled by the
        // receiver above.
        ShoeColorPickerDialogFragment.newInstance(resultReceiver, currentColor).show(getActivity().getSupportFragmentManager(), "shoeColorPickerFragment");
    }

    @Override
    public void showEquipment(Equipment selectedEquipment) {
        // A fallback vendor shows the generic other label and hides the model row. The model text
        // is then chosen separately from the equipment's own fallback flag.
        if (!selectedEquipment.vendor.isFallback) {
            brandEdit.setText(selectedEquipment.vendor.name);
            modelContainer.setVisibility(View.VISIBLE);
        } else {
            brandEdit.setText(EquipmentResources.String.equipment_other);
            modelContainer.setVisibility(View.GONE);
        }
        if (!selectedEquipment.isFallback) {
            modelEdit.setText(selectedEquipment.name);
        } else {
            modelEdit.setText(EquipmentResources.String.equipment_other);
        }
    }

    @Override
    public void showUserEquipment(UserEquipment selectedEquipment) {
        // Without server equipment, brand and model keep their current text.
        if (selectedEquipment.serverEquipment != null) {
            if (!selectedEquipment.serverEquipment.vendor.isFallback) {
                brandEdit.setText(selectedEquipment.serverEquipment.vendor.name);
                modelContainer.setVisibility(View.VISIBLE);
            } else {
                brandEdit.setText(EquipmentResources.String.equipment_other);
                modelContainer.setVisibility(View.GONE);
            }
            if (!selectedEquipment.serverEquipment.isFallback) {
                modelEdit.setText(selectedEquipment.serverEquipment.name);
            } else {
                modelEdit.setText(EquipmentResources.String.equipment_other);
            }
        }
        // Size and color are written only when non-null. The nickname is always written, so a null
        // nickname leaves the field empty.
        if (selectedEquipment.size != null) {
            sizeEdit.setText(selectedEquipment.size.printSize());
        }
        nicknameEdit.setText(selectedEquipment.nickName);
        if (selectedEquipment.color != null) {
            colorEdit.setText(selectedEquipment.color.getColorName(getContext()));
        }
    }

    @Override
    public void setPhotoVisible(boolean visible) {
        // true shows the picture area and false removes it from the layout.
        addPictureContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void close() {
        // Scrolls back to the top by subtracting the current offset; at scrollY 120 this is
        // smoothScrollBy(0, -120).
        scrollView.smoothScrollBy(0, -scrollView.getScrollY());
    }

    @Override
    public void setFieldsEnabled(boolean sizeError, boolean colorError) {
        // This method only adds errors. A false flag leaves any existing error in place; the size
        // and color picker callbacks are what clear them.
        if (sizeError) {
            sizeEdit.setError(getString(EquipmentResources.String.equipment_fields_error_no_size));
        }
        if (colorError) {
            colorEdit.setError(getString(EquipmentResources.String.equipment_fields_error_no_color));
        }
    }

}
