/*
 * Shows three smartwatch toggles backed by Boolean settings in the WatchSettingsViewModel. When
 * the project configuration enables watch support, the checkboxes get this activity as their
 * change listener and an info area is shown. Otherwise they are cleared and disabled with no
 * listener, and a go-pro area opens a pro link instead. onResume copies the stored flags into the
 * checkboxes, and each checkbox change writes its flag back and copies the flags again.
 */
package com.dradatro.android.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.WatchSettingsViewModel;
import android.view.View;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.DradatroUtils;

public class SettingsWatchActivity extends DradatroFragmentActivity
  implements CompoundButton.OnCheckedChangeListener
{
  private CheckBox pebbleCheckBox;
  private CheckBox sonyCheckBox;
  private CheckBox samsungCheckBox;
  private WatchSettingsViewModel watchSettings;
  private ViewGroup goProContainer;
  private ViewGroup infoContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_watch);
    WatchSettingsViewModel watchSettingsViewModel = DradatroViewModel.getInstance().getSettingsViewModel().getWatchSettingsViewModel();
    this.watchSettings = watchSettingsViewModel;
    CheckBox pebble = (CheckBox)findViewById(R.id.settings_watch_checkbox_pebble);
    this.pebbleCheckBox = pebble;
    CheckBox sony = (CheckBox)findViewById(R.id.settings_watch_checkbox_sony);
    this.sonyCheckBox = sony;
    CheckBox samsung = (CheckBox)findViewById(R.id.settings_watch_checkbox_samsung);
    this.samsungCheckBox = samsung;
    ViewGroup goPro = (ViewGroup)findViewById(R.id.settings_watch_go_pro);
    this.goProContainer = goPro;
    ViewGroup info = (ViewGroup)findViewById(R.id.settings_watch_checkbox_info);
    this.infoContainer = info;
    // The return skips the go-pro setup below, so the go-pro click listener is attached only when
    // watch support is off.
    if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isWatchSupportEnabled())
    {
      this.pebbleCheckBox.setOnCheckedChangeListener(this);
      this.sonyCheckBox.setOnCheckedChangeListener(this);
      this.samsungCheckBox.setOnCheckedChangeListener(this);
      this.goProContainer.setVisibility(View.GONE);
      this.infoContainer.setVisibility(View.VISIBLE);
      this.pebbleCheckBox.setVisibility(View.VISIBLE);
      this.sonyCheckBox.setVisibility(View.VISIBLE);
      this.samsungCheckBox.setVisibility(View.VISIBLE);
      return;
    }
    this.infoContainer.setVisibility(View.GONE);
    this.pebbleCheckBox.setChecked(false);
    this.pebbleCheckBox.setEnabled(false);
    this.sonyCheckBox.setChecked(false);
    this.sonyCheckBox.setEnabled(false);
    this.samsungCheckBox.setChecked(false);
    this.samsungCheckBox.setEnabled(false);
    this.goProContainer.setVisibility(View.VISIBLE);
    this.goProContainer.setOnClickListener(new GoProClickListener(this));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs on every resume, so the boxes always reflect the stored flags when the screen comes
    // back.
    updateCheckBoxes();
  }

  /**
   * Listeners may already be attached when this runs. In that case each setChecked that changes a
   * box calls onCheckedChanged, which stores the same value and calls back here. The recursion
   * ends because CompoundButton notifies listeners only when the checked state actually changes.
   */
  private void updateCheckBoxes()
  {
    CheckBox pebble = this.pebbleCheckBox;
    boolean pebbleEnabled = this.watchSettings.pebbleSettings.get().booleanValue();
    pebble.setChecked(pebbleEnabled);
    CheckBox sony = this.sonyCheckBox;
    boolean sonyEnabled = this.watchSettings.sonySettings.get().booleanValue();
    sony.setChecked(sonyEnabled);
    CheckBox samsung = this.samsungCheckBox;
    boolean samsungEnabled = this.watchSettings.samsungSettings.get().booleanValue();
    samsung.setChecked(samsungEnabled);
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // Buttons are matched by identity against the three fields; a change from any other button
    // stores nothing but still resyncs the boxes.
    if (button == this.pebbleCheckBox)
    {
      this.watchSettings.pebbleSettings.set(Boolean.valueOf(checked));
    }
    else if (button == this.sonyCheckBox)
    {
      this.watchSettings.sonySettings.set(Boolean.valueOf(checked));
    }
    else if (button == this.samsungCheckBox)
    {
      this.watchSettings.samsungSettings.set(Boolean.valueOf(checked));
    }
    updateCheckBoxes();
  }

  /**
   * Listener for the go-pro area: it builds the pro link tagged "gopro_button" and passes it to
   * DradatroUtils to start the go-pro screen.
   */
  static class GoProClickListener
    implements View.OnClickListener
  {
    final SettingsWatchActivity activity;

    GoProClickListener(SettingsWatchActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
      String link = DradatroAppLinkUtil.buildProLink(this.activity, "gopro_button");
      DradatroUtils.startGoProActivity(this.activity, link);
    }
  }
}
