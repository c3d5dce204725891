/*
 * Wires the user profile fragment to its layout. bind looks up each view by resource id in source,
 * casts it to the type of the matching target field and stores it there. It also attaches click
 * handlers to the gold membership and friends views that call back into the target. unbind sets
 * those fields to null again, while the click listeners stay on the views.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

/**
 * It holds no state of its own and writes straight into the target's fields, so those fields must
 * not be private.
 */
public class UserProfileFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.UserProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error quoting the description string when the id is absent
    // from source. castView fails the same way when the view has the wrong type, so a layout
    // change that drops or retypes a view breaks binding at once instead of leaving a null field.
    target.image = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_image, "field 'image'"), R.id.fragment_profile_image, "field 'image'");
    target.firstName = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_first_name, "field 'firstName'"), R.id.fragment_profile_first_name, "field 'firstName'");
    target.lastName = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_last_name, "field 'lastName'"), R.id.fragment_profile_last_name, "field 'lastName'");
    target.genderMale = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_male, "field 'genderMale'"), R.id.fragment_profile_male, "field 'genderMale'");
    target.genderMaleText = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_male_text, "field 'genderMaleText'"), R.id.fragment_profile_male_text, "field 'genderMaleText'");
    target.genderFemale = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_female, "field 'genderFemale'"), R.id.fragment_profile_female, "field 'genderFemale'");
    target.genderFemaleText = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_female_text, "field 'genderFemaleText'"), R.id.fragment_profile_female_text, "field 'genderFemaleText'");
    target.emailValue = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_email_value, "field 'emailValue'"), R.id.fragment_profile_email_value, "field 'emailValue'");
    // country, height and weight are declared as plain View, so they are assigned without
    // castView.
    target.country = (View) finder.findRequiredView(source, R.id.fragment_profile_country, "field 'country'");
    target.countryValue = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_country_value, "field 'countryValue'"), R.id.fragment_profile_country_value, "field 'countryValue'");
    target.height = (View) finder.findRequiredView(source, R.id.fragment_profile_height, "field 'height'");
    target.heightValue = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_height_value, "field 'heightValue'"), R.id.fragment_profile_height_value, "field 'heightValue'");
    target.weight = (View) finder.findRequiredView(source, R.id.fragment_profile_weight, "field 'weight'");
    target.weightValue = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_weight_value, "field 'weightValue'"), R.id.fragment_profile_weight_value, "field 'weightValue'");
    target.goldPurchasedThrough = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_gold_membership_purchased_through, "field 'goldPurchasedThrough'"), R.id.fragment_profile_gold_membership_purchased_through, "field 'goldPurchasedThrough'");
    target.goldRecurring = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_gold_membership_recurring, "field 'goldRecurring'"), R.id.fragment_profile_gold_membership_recurring, "field 'goldRecurring'");
    View view;
    // A single lookup serves both the field and the click handler, which is why the description
    // names both. The found view is held in a local that is reused for the friends view below.
    view = (View) finder.findRequiredView(source, R.id.fragment_profile_gold_membership, "field 'goldButton' and method 'showGoldMembership'");
    target.goldButton = finder.castView(view, R.id.fragment_profile_gold_membership, "field 'goldButton'");
    // DebouncingOnClickListener passes a click to doClick but drops further clicks that arrive in
    // quick succession, so a fast double tap calls showGoldMembership once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // target is a captured final parameter, so the listener keeps the fragment reachable for
        // as long as the view holds it.
        target.showGoldMembership();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fragment_profile_friends, "field 'friendsRoot' and method 'showFriendManagment'");
    target.friendsRoot = finder.castView(view, R.id.fragment_profile_friends, "field 'friendsRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showFriendManagment();
      }
    });
    target.newFriendRequestView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_new_friends_root, "field 'newFriendRequestView'"), R.id.fragment_profile_new_friends_root, "field 'newFriendRequestView'");
    target.totalFriends = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_friends_count, "field 'totalFriends'"), R.id.fragment_profile_friends_count, "field 'totalFriends'");
    target.totalNewFriendRequestsCount = finder.castView((View) finder.findRequiredView(source, R.id.fragment_profile_new_friends_count, "field 'totalNewFriendRequestsCount'"), R.id.fragment_profile_new_friends_count, "field 'totalNewFriendRequestsCount'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the discarded views be collected while the fragment object lives on.
    // Code reading these fields after unbind gets null.
    target.image = null;
    target.firstName = null;
    target.lastName = null;
    target.genderMale = null;
    target.genderMaleText = null;
    target.genderFemale = null;
    target.genderFemaleText = null;
    target.emailValue = null;
    target.country = null;
    target.countryValue = null;
    target.height = null;
    target.heightValue = null;
    target.weight = null;
    target.weightValue = null;
    target.goldPurchasedThrough = null;
    target.goldRecurring = null;
    target.goldButton = null;
    target.friendsRoot = null;
    target.newFriendRequestView = null;
    target.totalFriends = null;
    target.totalNewFriendRequestsCount = null;
  }
}
