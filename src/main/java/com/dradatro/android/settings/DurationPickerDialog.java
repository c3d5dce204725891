package com.dradatro.android.settings;

/**
 * Supplies its own preference key names so its values never collide with the other
 * HeartRateSettingsBase subclass.
 */
public class DurationPickerDialog extends HeartRateSettingsBase
{
	@Override
	public String getModeKey()
	{
		return "sc_mode";
	}

	@Override
	public String getAutoSearchEnabledKey()
	{
		return "sc_autosearch_enabled";
	}

	@Override
	public String getPreferredDeviceAddressKey()
	{
		return "sc_preferred_device_address";
	}

	@Override
	public String getWasAnyDeviceConnectedKey()
	{
		return "sc_was_any_device_connected";
	}

	@Override
	public String getVendorKey()
	{
		return "sc_vendor";
	}

}
