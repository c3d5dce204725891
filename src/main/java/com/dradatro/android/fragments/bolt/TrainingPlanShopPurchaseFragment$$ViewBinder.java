/*
 * Binds the purchase screen's views from a layout into the fields of a
 * TrainingPlanShopPurchaseFragment and wires click handling, then releases those references again.
 * bind looks up nine views by id, stores them in the target's fields and gives the four start-day
 * views debounced click listeners that all forward to onClickPurchaseDay. unbind must run after
 * bind and sets every one of those fields back to null.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanShopPurchaseFragment$$ViewBinder<T extends TrainingPlanShopPurchaseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and cast to its field's type; the description
   * string names the field (and method), so a layout without the id or with a view of the wrong
   * type reports which field it belongs to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.fragment_training_plan_shop_purchase_name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_sessions, "field 'sessionsText'");
    target.sessionsText = finder.castView(view, R.id.fragment_training_plan_shop_purchase_sessions, "field 'sessionsText'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_price_1, "field 'priceText1'");
    target.priceText1 = finder.castView(view, R.id.fragment_training_plan_shop_purchase_price_1, "field 'priceText1'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_price_2, "field 'priceText2'");
    target.priceText2 = finder.castView(view, R.id.fragment_training_plan_shop_purchase_price_2, "field 'priceText2'");
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_start_day_text_1, "field 'dateText1' and method 'onClickPurchaseDay'");
    target.dateText1 = finder.castView(view, R.id.fragment_training_plan_shop_purchase_start_day_text_1, "field 'dateText1'");
    // The clicked view is cast to TextView before being passed on; onClickPurchaseDay tells the
    // four start-day views apart by id, so all four listeners can share this same body.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickPurchaseDay(finder.<TextView>castParam(clickedView, "doClick", 0, "onClickPurchaseDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_start_day_text_2, "field 'dateText2' and method 'onClickPurchaseDay'");
    target.dateText2 = finder.castView(view, R.id.fragment_training_plan_shop_purchase_start_day_text_2, "field 'dateText2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickPurchaseDay(finder.<TextView>castParam(clickedView, "doClick", 0, "onClickPurchaseDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_start_day_text_3, "field 'dateText3' and method 'onClickPurchaseDay'");
    target.dateText3 = finder.castView(view, R.id.fragment_training_plan_shop_purchase_start_day_text_3, "field 'dateText3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickPurchaseDay(finder.<TextView>castParam(clickedView, "doClick", 0, "onClickPurchaseDay", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_start_day_text_4, "field 'dateText4' and method 'onClickPurchaseDay'");
    target.dateText4 = finder.castView(view, R.id.fragment_training_plan_shop_purchase_start_day_text_4, "field 'dateText4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickPurchaseDay(finder.<TextView>castParam(clickedView, "doClick", 0, "onClickPurchaseDay", 0));
      }
    });
    // The icon gets no listener; the fragment loads its image with Glide once binding has
    // finished.
    view = finder.findRequiredView(source, R.id.fragment_training_plan_shop_purchase_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.fragment_training_plan_shop_purchase_icon, "field 'icon'");
  }

  /**
   * Nulls every field set in bind. updatePriceText returns early when priceText1 or priceText2 is
   * null, which covers calls that arrive after this has run.
   */
  @Override public void unbind(T target) {
    target.nameText = null;
    target.sessionsText = null;
    target.priceText1 = null;
    target.priceText2 = null;
    target.dateText1 = null;
    target.dateText2 = null;
    target.dateText3 = null;
    target.dateText4 = null;
    target.icon = null;
  }
}
