/*
 * Hosts EquipmentSearchFragment and returns the chosen equipment, or a cancel, to the fragment
 * that started it. start packs the type, the auto-open flag and the vendor into the intent, and
 * onCreate passes the type and vendor on to the fragment.
 */
package com.dradatro.android.equipment.search.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.equipment.EquipmentResources;
import com.dradatro.android.equipment.data.data.Vendor;

public class SearchEquipmentActivity extends AppCompatActivity {

    /**
     * Echoed back as resultWasAutoOpen when the screen is cancelled.
     */
    private boolean wasAutoOpen;

    public static void start(Fragment from, String forType, boolean autoOpen, Vendor vendor) {
        Intent intent = new Intent(from.getContext(), SearchEquipmentActivity.class);
        intent.putExtra("type", forType);
        intent.putExtra("wasAutoOpen", autoOpen);
        intent.putExtra("vendor", vendor);
        from.startActivityForResult(intent, 942);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EquipmentResources.Layout.activity_search_equipment);
        wasAutoOpen = getIntent().getBooleanExtra("wasAutoOpen", false);

        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment.
        if (savedInstanceState == null) {
            EquipmentSearchFragment fragment = EquipmentSearchFragment.newInstance(getIntent().getStringExtra("type"),
                    (Vendor) getIntent().getParcelableExtra("vendor"));
            getSupportFragmentManager().beginTransaction()
                    .replace(EquipmentResources.Id.activity_search_equipment_content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(EquipmentResources.Id.activity_search_equipment_content);
        // Back first goes to the search fragment, which uses it to leave equipment mode. Otherwise
        // the screen closes with RESULT_CANCELED.
        if (!(fragment instanceof EquipmentSearchFragment) ||
                !((EquipmentSearchFragment)fragment).onBackPressed2()) {

            Intent intent = new Intent();
            intent.putExtra("resultWasAutoOpen", wasAutoOpen);
            setResult(Activity.RESULT_CANCELED, intent);
            super.onBackPressed();
        }
    }
}
