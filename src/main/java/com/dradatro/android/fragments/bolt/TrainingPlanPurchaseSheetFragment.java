/*
 * Shows a purchase sheet with two options, a gold membership and the single training plan passed
 * in the arguments under "trainingPlanPurchase". Prices come from BillingPreferences by SKU or
 * purchase key. Each option sets a result code on the host activity, 112 for gold and 113 for the
 * plan, together with the activity's own intent, and then goes back. The caller tells the choice
 * apart by that code. The gold option is set up before the plan option.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.data.TrainingPlan;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.UpsellConfig;

public class TrainingPlanPurchaseSheetFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_training_plan_purchase_sheet, container, false);

        initPurchaseGold(root);
        initPurchasePlan(root);

        return root;
    }

    private void initPurchasePlan(View root) {
        View purchaseSingle = root.findViewById(R.id.fragment_training_plan_purchase_plan);
        TextView purchasePlanText = (TextView) purchaseSingle.findViewById(R.id.fragment_training_plan_purchase_plan_text);
        UpsellConfig.TrainingPlanResources planResources = null;
        String purchaseKey = planResources.getTrainingPlanResource(getActivity(), getTrainingPlan().inAppPurchaseKey);
        // Shows the stored price for the key, or an empty string when none is stored.
        purchasePlanText.setText(getString(R.string.selected_training_plan_only, BillingPreferences.getInstance(getActivity()).getPrice(purchaseKey) != null ? BillingPreferences.getInstance(getActivity()).getPrice(purchaseKey) : ""));

        purchaseSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code reaches the caller once the activity finishes after back
                // navigation.
                getActivity().setResult(113, getActivity().getIntent());
                getActivity().onBackPressed();
            }
        });
    }

    private void initPurchaseGold(View root) {
        View purchaseGold = root.findViewById(R.id.fragment_training_plan_purchase_gold);
        TextView purchaseGoldText = (TextView) root.findViewById(R.id.fragment_training_plan_purchase_gold_text);
        String skuGoldMonthly = GoldManager.getInstance(getActivity()).getSkuByPeriod(1);
        String skuGoldWeekly = GoldManager.getInstance(getActivity()).getSkuByPeriod(0);

        String priceMontly = BillingPreferences.getInstance(getActivity()).getPrice(skuGoldMonthly);
        String priceWeekly = BillingPreferences.getInstance(getActivity()).getPrice(skuGoldWeekly);

        // Only the monthly price is put into the gold text.
        purchaseGoldText.setText(getString(R.string.training_plans_free_for_gold_members, priceMontly));

        purchaseGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(112, getActivity().getIntent());
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Expects the caller to have put a serialized TrainingPlan into the arguments under this key.
     */
    private TrainingPlan getTrainingPlan() {
        return (TrainingPlan) getArguments().getSerializable("trainingPlanPurchase");
    }
}
