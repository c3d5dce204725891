/*
 * Shows and edits the signed-in user's profile: names, gender, height, weight, country, avatar,
 * Gold membership and friend counts. loadUserData reads values from the shared UserSettings2
 * instance into the views, and each edit writes straight back into those settings. onDestroyView
 * then copies the name fields in and uploads the settings if they report changes. The height and
 * weight pickers, the country dialog and the avatar activity report back through listener
 * callbacks and onActivityResult, and each path ends by redrawing its view. Friend counts arrive
 * as a sticky EventBus event while the view exists.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.user.SubscriptionData;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.StatsFooterActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.activities.ChangeAvatarActivity;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.fragments.HeightPickerDialogFragment;
import com.dradatro.android.common.ui.fragments.WeightPickerDialogFragment;
import com.dradatro.android.common.ui.helpers.AvatarLoader;
import com.dradatro.android.common.ui.view.DradatroCardView;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.content.react.events.AvatarEventSender;
import com.dradatro.android.friends.model.events.FriendsLoadedEvent;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.gold.state.GoldManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.AccountUtil;
import com.dradatro.android.util.FriendsConfigBuilder;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.File;
import java.text.NumberFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for both picker dialogs, so their selection, cancel and unit-change
 * callbacks all land here and update the local unit flags before redrawing.
 */
public class UserProfileFragment extends BaseFragment implements BackPressListener, HeightPickerDialogFragment.HeightListener, WeightPickerDialogFragment.WeightCallback {

   private static final String KEY_IS_METRIC = "isMetric";
   private static final String KEY_IS_METRIC_DISCTANCE = "isDistanceMetric";
   private static final String KEY_IS_METRIC_WEIGHT = "isWeightMetric";
   /**
    * Argument flag. When true, the avatar activity opens as soon as the view is built, and the
    * host activity is finished once that activity returns.
    */
   public static final String ARG_CHANGE_AVATAR = "changeAvatar";
   /**
    * Tinted in place by updateGenderButtons and set as the left drawable of the gender labels.
    */
   private Drawable maleDrawable;
   private Drawable femaleDrawable;
   @Bind(R.id.fragment_profile_male_text)
   TextView genderMaleText;
   @Bind(R.id.fragment_profile_female_text)
   TextView genderFemaleText;
   @Bind(R.id.fragment_profile_male)
   FrameLayout genderMale;
   @Bind(R.id.fragment_profile_female)
   FrameLayout genderFemale;
   @Bind(R.id.fragment_profile_height_value)
   TextView heightValue;
   @Bind(R.id.fragment_profile_weight_value)
   TextView weightValue;
   @Bind(R.id.fragment_profile_email_value)
   TextView emailValue;
   @Bind(R.id.fragment_profile_country_value)
   TextView countryValue;
   @Bind(R.id.fragment_profile_image)
   ImageView image;
   @Bind(R.id.fragment_profile_gold_membership)
   DradatroCardView goldButton;
   @Bind(R.id.fragment_profile_gold_membership_purchased_through)
   TextView goldPurchasedThrough;
   @Bind(R.id.fragment_profile_gold_membership_recurring)
   TextView goldRecurring;
   @Bind(R.id.fragment_profile_height)
   View height;
   @Bind(R.id.fragment_profile_country)
   View country;
   @Bind(R.id.fragment_profile_weight)
   View weight;
   @Bind(R.id.fragment_profile_new_friends_root)
   LinearLayout newFriendRequestView;
   @Bind(R.id.fragment_profile_first_name)
   EditText firstName;
   @Bind(R.id.fragment_profile_friends_count)
   TextView totalFriends;
   @Bind(R.id.fragment_profile_new_friends_count)
   TextView totalNewFriendRequestsCount;
   @Bind(R.id.fragment_profile_friends)
   DradatroCardView friendsRoot;
   @Bind(R.id.fragment_profile_last_name)
   EditText lastName;
   private int maleColor;
   private int femaleColor;
   private int offColor;
   /**
    * Display units for height and weight. They can differ from the stored unit system while a
    * picker is open, because the unit-change callbacks only toggle these flags and the stored
    * system is written only when a value is selected.
    */
   private boolean isDistanceMetric;
   private boolean isWeightMetric;
   /**
    * Position in the parallel countries_long and countries_short arrays; the dialog changes it on
    * each tap, but only the OK button writes it to the settings.
    */
   private int selectedCountryIndex;
   /**
    * Shared settings object; every edit on this screen is written into it directly and later
    * uploaded as a whole.
    */
   final UserSettings2 user = UserSettings2.getInstance();

   private HandlerThread unimportantStuffHandlerThread;
   public Handler unimportantStuffHandler;

   /**
    * Null while the stored gender is neither "m" nor "f", which leaves both gender buttons in the
    * hint color.
    */
   private Boolean isMale = null;
   private String avatarFilePath;

   /**
    * Always sets an empty argument bundle, so getArguments is non-null and ARG_CHANGE_AVATAR reads
    * as false unless a caller adds it.
    */
   public static UserProfileFragment newInstance(){

       UserProfileFragment fragment = new UserProfileFragment();
       Bundle args = new Bundle();
       fragment.setArguments(args);
       return fragment;
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // On first creation the unit flags come from the stored unit systems, where a distance
      // system of 1 and a weight system of 0 mean metric; after recreation they come from the
      // saved state. onResume re-reads them from the settings in both cases.
      if (savedInstanceState == null) {
         isDistanceMetric = user.unitSystem.get() == 1;
         isWeightMetric = user.unitSystemWeight.get() == 0;
      } else {
         isDistanceMetric = savedInstanceState.getBoolean(KEY_IS_METRIC_DISCTANCE);
         isWeightMetric = savedInstanceState.getBoolean(KEY_IS_METRIC_WEIGHT);
      }

      // The background thread is started here and quit in onDestroy, so its looper lives for the
      // fragment's whole lifetime.
      unimportantStuffHandlerThread = new HandlerThread(getClass().getName() + ".unimportantStuffHandlerThread");
      unimportantStuffHandlerThread.start();
      unimportantStuffHandler = new Handler(unimportantStuffHandlerThread.getLooper());


   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
      ButterKnife.bind(this, fragmentView);
      setHasOptionsMenu(true);
      initGenderButtons();

      image.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onAvatarClicked();
         }
      });

      country.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            createCountryDialog().show();
         }
      });

      height.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showHeightPicker();
         }
      });

      weight.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showWeightPicker(user.weight.get());
         }
      });

      // The friends card is hidden when the project configuration turns friend management off.
      if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isFriendsManagementAvailable()) {
         friendsRoot.setVisibility(View.GONE);
      }

      // Fills every view from the settings before the optional avatar shortcut opens the avatar
      // activity.
      loadUserData();
      if (getArguments() != null && getArguments().getBoolean(ARG_CHANGE_AVATAR, false)) {
         onAvatarClicked();
      }

      return fragmentView;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Registration is paired with unregister in onDestroyView. Because the friends handler is
      // sticky, the last posted FriendsLoadedEvent is delivered right away, so the counts show
      // without waiting for a new load.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Reports the screen as "me" each time the fragment starts.
      TrackingReporterProvider.getTrackingReporter2().sendScreenOpen(getActivity(), "me");
   }

   @Override
   public void onPause() {
      super.onPause();
      // Elevation is turned off while paused and turned back on in onResume.
      disableElevation();
   }

   @Override
   public void onDestroyView() {
      // The name fields must be read before ButterKnife.unbind below, which clears the bound
      // views. An emptied name field is not saved, so the stored name is kept rather than blanked.
      if (user.isUserLoggedIn()) {
         String firstName = this.firstName.getText().toString();
         String lastName = this.lastName.getText().toString();

         if(!firstName.isEmpty()) {
            user.firstName.set(firstName);
         }
         if(!lastName.isEmpty()) {
            user.lastName.set(lastName);
         }
         if (user.hasChanges()) {
            // Changes are cleared only after a successful upload, so a failed upload leaves the
            // edits pending for a later upload.
            Webservice.uploadUserData(UserHelper.createUserDataRequest(user), new WebserviceCallback() {
               @Override
               public void onSuccess(int statusCode, Object object) {
                  user.clearChanges();
                  Log.d("dradatro", "ProfileFragment::onDestroy, uploadUserData onSuccess!");
               }

               @Override
               public void onError(int status, Exception e, String errorMessage) {
                  Log.e("dradatro", "ProfileFragment::onDestroy, uploadUserData onError!", e);
               }
            });
         }
      }

      EventBus.getDefault().unregister(this);
      ButterKnife.unbind(this);
      super.onDestroyView();
   }

   @Override
   public void onDestroy() {
      // Stops the thread started in onCreate before the profile tags are synced.
      unimportantStuffHandlerThread.quit();
      PushWooshHelper.syncUserAndTags();
      super.onDestroy();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The title is set only when the host is an AppCompatActivity that has a support action bar.
      if (activity instanceof AppCompatActivity) {
         ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
         if (actionBar == null)
            return;
         actionBar.setDisplayShowTitleEnabled(true);
         actionBar.setTitle(R.string.user_profile);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      enableElevation();
      // Unit flags are re-read here so that unit changes made on another screen show when the user
      // returns, overriding any restored values.
      isDistanceMetric = user.unitSystem.get() == 1;
      isWeightMetric = user.unitSystemWeight.get() == 0;
      updateHeight();
      updateWeight();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean(KEY_IS_METRIC_DISCTANCE, isDistanceMetric);
      outState.putBoolean(KEY_IS_METRIC_WEIGHT, isWeightMetric);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.menu_profile, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Logs out, marks the device account as logged out and schedules the next summary
      // notification. The item is still passed to the superclass, and its result is returned.
      if (item.getItemId() == R.id.menu_profile_logout) {
         logout();
         DeviceAccountHandler.getInstance(getActivity()).setLoggedIn(false);
         LocalNotification.getInstance(getActivity()).scheduleNextSummary();
      }
      return super.onOptionsItemSelected(item);
   }

   private void logout() {
      AccountUtil.logout(getActivity());
   }

   private void loadUserData() {
      firstName.setText(user.firstName.get());
      lastName.setText(user.lastName.get());
      emailValue.setText(user.email.get());
      String gender = user.gender.get();
      // Gender is stored in lower case, so only "m" and "f" set isMale; any other value leaves
      // isMale unchanged.
      if (gender.equals("M".toLowerCase())) {
         isMale = true;
      } else if (gender.equals("F".toLowerCase())) {
         isMale = false;
      }
      AvatarLoader.loadUserAvatar(getActivity(), image);
      updateGenderButtons();
      // An unknown or missing country code maps to position 0, so the first country in the list is
      // shown.
      selectedCountryIndex = getCountryPosFromCountryCode(user.countryCode.get());
      updateCountry();
      updateHeight();
      updateWeight();
      updateGold();
   }

   @OnClick(R.id.fragment_profile_gold_membership)
   public void showGoldMembership() {
      GoldHelper.showGoldOverview((Context) getActivity());
   }

   @OnClick(R.id.fragment_profile_friends)
   public void showFriendManagment() {
      Intent intent = new Intent(getActivity(), FriendOverviewActivity.class);
      intent.putExtras(FriendsConfigBuilder.createFriendsBundle(getActivity()));
      getActivity().startActivity(intent);
   }

   /**
    * Each country display, including the initial one from loadUserData, also calls reset on the
    * GoldManager from the gold package.
    */
   private void updateCountry() {
      countryValue.setText(getResources().getStringArray(R.array.countries_long)[selectedCountryIndex]);
      com.dradatro.android.gold.GoldManager.getInstance(getActivity()).reset();
   }

   private void updateGold() {
      SubscriptionData data = GoldManager.getInstance().subscriptionData.get();
      DradatroConfiguration appConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
      // The Gold card and its two text lines are shown only when subscription data exists and the
      // project has the Gold feature; otherwise all three are hidden.
      if (data != null && appConfig.isGoldFeatureAvailable()) {
         goldButton.setVisibility(View.VISIBLE);
         goldPurchasedThrough.setText(String.format(getString(R.string.gold_member_purchased_through), data.getPaymentProviderText()));
         // getValidTo is passed to Date as milliseconds since the epoch and formatted with the
         // device's date format.
         goldRecurring.setText(String.format(getString(R.string.gold_member_recurring),
            DateFormat.getDateFormat(getActivity()).format(new Date(data.getValidTo()))));
         goldPurchasedThrough.setVisibility(View.VISIBLE);
         goldRecurring.setVisibility(View.VISIBLE);
      } else {
         goldButton.setVisibility(View.GONE);
         goldPurchasedThrough.setVisibility(View.GONE);
         goldRecurring.setVisibility(View.GONE);
      }
   }

   @SuppressWarnings("unused")
   @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
   public void onEventMainThread(FriendsLoadedEvent friendStatsLoadedEvent) {
      // Update the number of friends in the UI
      String totalFriendsString = (friendStatsLoadedEvent.friendsCount == 1) ? getString(R.string.friend) : getString(R.string.friends);
      totalFriendsString = String.valueOf(friendStatsLoadedEvent.friendsCount) + " " + totalFriendsString;
      totalFriends.setText(totalFriendsString);
      // The new-requests row shows the open request count and is hidden when that count is zero or
      // less.
      if (friendStatsLoadedEvent.openRequestsCount > 0) {
         totalNewFriendRequestsCount.setText(String.valueOf(friendStatsLoadedEvent.openRequestsCount));
         newFriendRequestView.setVisibility(View.VISIBLE);
      } else {
         newFriendRequestView.setVisibility(View.GONE);
      }
   }

   private void initGenderButtons() {
      maleDrawable = getResources().getDrawable(R.drawable.ic_register_male);
      femaleDrawable = getResources().getDrawable(R.drawable.ic_register_female);
      // mutate gives each drawable its own state, so the color filters set later tint only these
      // copies and not other users of the same resource.
      maleDrawable.mutate();
      femaleDrawable.mutate();
      offColor = getResources().getColor(R.color.text_color_hint);
      maleColor = getResources().getColor(R.color.gender_male);
      femaleColor = getResources().getColor(R.color.gender_female);

      genderMale.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            isMale = true;
            user.gender.set("M".toLowerCase());
            updateGenderButtons();
            // The avatar is reloaded only when no avatar URL is stored; a picked or uploaded photo
            // is left as it is.
            if (TextUtils.isEmpty(user.avatarUrl.get())) {
               AvatarLoader.loadUserAvatar(UserProfileFragment.this.getActivity(), image);
            }
         }
      });

      genderFemale.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            isMale = false;
            user.gender.set("F".toLowerCase());
            updateGenderButtons();
            if (TextUtils.isEmpty(user.avatarUrl.get())) {
               AvatarLoader.loadUserAvatar(UserProfileFragment.this.getActivity(), image);
            }
         }
      });

      // Draws the initial state while isMale may still be null; loadUserData calls
      // updateGenderButtons again once the stored gender is known.
      updateGenderButtons();
   }

   /**
    * Tints the chosen gender's label and icon in its own color and the other gender's in the hint
    * color. The tinted drawables are then attached to the labels as left drawables.
    */
   private void updateGenderButtons() {
      if (isMale == null) {
         genderMaleText.setTextColor(offColor);
         genderFemaleText.setTextColor(offColor);
         maleDrawable.setColorFilter(offColor, PorterDuff.Mode.SRC_ATOP);
         femaleDrawable.setColorFilter(offColor, PorterDuff.Mode.SRC_ATOP);
      } else if (isMale) {
         genderMaleText.setTextColor(maleColor);
         genderFemaleText.setTextColor(offColor);
         maleDrawable.setColorFilter(maleColor, PorterDuff.Mode.SRC_ATOP);
         femaleDrawable.setColorFilter(offColor, PorterDuff.Mode.SRC_ATOP);
      } else {
         genderMaleText.setTextColor(offColor);
         genderFemaleText.setTextColor(femaleColor);
         maleDrawable.setColorFilter(offColor, PorterDuff.Mode.SRC_ATOP);
         femaleDrawable.setColorFilter(femaleColor, PorterDuff.Mode.SRC_ATOP);
      }
      genderMaleText.setCompoundDrawablesWithIntrinsicBounds(maleDrawable, null, null, null);
      genderFemaleText.setCompoundDrawablesWithIntrinsicBounds(femaleDrawable, null, null, null);
   }


   /**
    * Does nothing while a weight picker is showing, so only one picker is open at a time. An
    * existing height picker is removed before the new one is added, which lets onHeightUnitChanged
    * reopen the picker in the other unit.
    */
   public void showHeightPicker() {
      FragmentManager fm = getActivity().getSupportFragmentManager();
      Fragment weightPicker = fm.findFragmentByTag("fragment_weight");
      if (weightPicker != null) {
         return;
      }

      // The picker gets the stored height and the current display unit flag.
      HeightPickerDialogFragment heightPicker = HeightPickerDialogFragment.newInstance(user.height.get(), isDistanceMetric);
      heightPicker.setListener(this);
      Fragment fragment = fm.findFragmentByTag("fragment_height");
      if (fragment != null) {
         fm.beginTransaction().remove(fragment).commit();
      }
      fm.beginTransaction().add(heightPicker, "fragment_height").commit();
   }

   /**
    * Mirrors showHeightPicker with the tags swapped. The weight is passed in so that a unit change
    * can reopen the picker with the value the picker reported rather than the stored one.
    */
   public void showWeightPicker(Float weight) {
      FragmentManager fm = getActivity().getSupportFragmentManager();
      Fragment heightPicker = fm.findFragmentByTag("fragment_height");
      if (heightPicker != null) {
         return;
      }

      WeightPickerDialogFragment weightPicker = WeightPickerDialogFragment.newInstance(weight, isWeightMetric);
      weightPicker.setCallback(this);
      Fragment fragment = fm.findFragmentByTag("fragment_weight");
      if (fragment != null) {
         fm.beginTransaction().remove(fragment).commit();
      }
      fm.beginTransaction().add(weightPicker, "fragment_weight").commit();
   }

   @Override
   public boolean onBackPressed() {
      return false;
   }

   private void onAvatarClicked() {
      Intent avatarIntent = new Intent(getActivity(), ChangeAvatarActivity.class);
      // Request code 128 is matched in onActivityResult.
      startActivityForResult(avatarIntent, 128);
   }

   @Override
   public void onHeightSelected(float height) {
      user.height.set(height);
      // Stores the unit the value was picked in (1 for metric distance, 2 otherwise), then
      // re-reads the flag from the settings so the display follows what was stored.
      user.setUnitSystemDistance(isDistanceMetric ? 1 : 2);
      isDistanceMetric = user.isDistanceUnitMetric();
      updateHeight();
   }

   @Override
   public void onHeightCancelled() {
      // Cancelling drops any unit toggled in the picker and returns to the stored unit.
      isDistanceMetric = user.isDistanceUnitMetric();
      updateHeight();
   }

   @Override
   public void onWeightSelected(float weight) {
      user.weight.set(weight);
      // Weight unit 0 is metric and 1 is not; the flag is then re-read from the stored value.
      user.setUnitSystemWeight(isWeightMetric ? 0 : 1);
      isWeightMetric = user.unitSystemWeight.get() == 0;
      updateWeight();
   }

   @Override
   public void onWeightCancelled() {
      isWeightMetric = user.isWeightUnitMetric();
      updateWeight();
   }

   @Override
   public void onHeightUnitChanged() {
      // XOR with true flips the flag, and the view is redrawn and the picker reopened in the new
      // unit. The stored unit system stays unchanged until a value is selected.
      isDistanceMetric ^= true;
      updateHeight();
      showHeightPicker();
   }

   @Override
   public void onWeightUnitChanged(float weight) {
      isWeightMetric ^= true;
      updateWeight();
      showWeightPicker(weight);
   }

   /**
    * The code treats the stored height as metres. Metric display multiplies it by 100 and shows
    * centimetres with no decimals, so 1.80 gives 180 cm.
    */
   private void updateHeight() {
      NumberFormat format = NumberFormat.getInstance();
      format.setMaximumFractionDigits(0);
      String strHeight;
      if (isDistanceMetric) {
         strHeight = format.format(user.height.get() * 100.f) + " " + getString(R.string.cm_short);
      } else {
         // inches
         float val = (user.height.get() * 39.37008f);
         // Multiplying metres by 39.37008 gives inches, which are split into whole feet and the
         // remaining whole inches, both truncated. For example, 1.80 m is about 70.87 in, so 5 ft
         // and 10 in, shown as 5' 10''.
         int ft = (int) (val / 12.0f);
         int inch = (int) (val % 12.0f);
         strHeight = ft + "' " + format.format(inch) + "''";
      }
      heightValue.setText(strHeight);
      // When the host is a StatsFooterActivity, its stats are refreshed after each height redraw.
      if (getActivity() instanceof StatsFooterActivity) {
         ((StatsFooterActivity) getActivity()).updateStats();
      }
   }

   private void updateWeight() {
      // converted to pounds for non-metric units
      float weightInKg = isWeightMetric ? user.weight.get() : (user.weight.get() * 2.2046f);
      // The stored weight is treated as kilograms. For non-metric display it is multiplied by
      // 2.2046, so 70 becomes about 154.3, and UnitConverter formats that number using the unit
      // flag.
      weightValue.setText(UnitConverter.formatWeight(getActivity(), weightInKg, isWeightMetric));
   }

   private Dialog createCountryDialog() {
      // Resetting the index to the stored country drops any choice left over from a dialog that
      // was cancelled.
      int selectedPos = getCountryPosFromCountryCode(user.countryCode.get());
      selectedCountryIndex = selectedPos;
      final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
      dialogBuilder.setTitle(R.string.country);
      dialogBuilder.setSingleChoiceItems(getResources().getStringArray(R.array.countries_long), selectedPos, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            selectedCountryIndex = which;
         }
      });
      dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Stores the short code at the chosen position, which relies on countries_short and
            // countries_long being in the same order.
            user.countryCode.set(getResources().getStringArray(R.array.countries_short)[selectedCountryIndex]);
            updateCountry();
         }
      });
      dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         // Cancel only closes the dialog; the stored country stays as it was.
         @Override
         public void onClick(DialogInterface dialog, int which) {
         }
      });
      return dialogBuilder.create();
   }

   private int getCountryPosFromCountryCode(String countryCode) {
      String[] countryShortCodes = getResources().getStringArray(R.array.countries_short);
      for (int i = 0; i < countryShortCodes.length; i++) {
         // Matching ignores case. A null code matches nothing and, like an unknown code, yields 0.
         if (countryShortCodes[i].equalsIgnoreCase(countryCode)) {
            return i;
         }
      }
      return 0;
   }

   private void uploadAvatarPhoto(File photoFile) {
      // On success, the server's avatar URL replaces the local file URL and an avatar-changed
      // event is sent. On error nothing changes, so the local file URL stays stored.
      Webservice.uploadAvatar(user.userId.get(), ServerRequestFactory.uploadAvatar(photoFile), new WebserviceCallback() {
         @Override
         public void onSuccess(int status, Object object) {
            if (object != null && object instanceof UploadAvatarResponse) {
               UploadAvatarResponse uploadAvatarResponse = (UploadAvatarResponse) object;
               if (uploadAvatarResponse.getAvatarUrl() != null) {
                  user.avatarUrl.set(uploadAvatarResponse.getAvatarUrl());
                  AvatarEventSender.sendAvatarChanged(uploadAvatarResponse.getAvatarUrl());
               }
            }
         }

         @Override
         public void onError(int status, Exception exception, String message) {
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 128) {
         if (resultCode == Activity.RESULT_OK) {
            // The photo path comes from the "photoPath" extra of the returned intent and is
            // checked for an existing file before use; a missing file leaves the avatar as it was.
            String photoPath = data.getStringExtra("photoPath");
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
               avatarFilePath = photoPath;
               // The local file URL is stored first so AvatarLoader shows the picked photo at
               // once, before the upload finishes.
               user.avatarUrl.set("file:///" + avatarFilePath);
               AvatarLoader.loadUserAvatar(getActivity(), image);
               uploadAvatarPhoto(photoFile);
            }
         }
         // When the fragment was opened with ARG_CHANGE_AVATAR, the host activity is finished
         // after the avatar activity returns, whether or not a photo was picked.
         if (getArguments() != null && getArguments().getBoolean(ARG_CHANGE_AVATAR, false)) {
            getActivity().finish();
         }
      }
   }
}
