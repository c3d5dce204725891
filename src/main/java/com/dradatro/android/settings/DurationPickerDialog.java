package com.dradatro.android.settings;

/**
 * Supplies its own preference key names so its values never collide with the other
 * BaseHeartRateSettings subclass.
 */
public class DurationPickerDialog extends BaseHeartRateSettings
{
	@Override
	public String getSensorKey()
	{
		return "sc_mode";
	}

	@Override
	public String getAutosearchKey()
	{
		return "sc_autosearch_enabled";
	}

	@Override
	public String getPreferredDeviceKey()
	{
		return "sc_preferred_device_address";
	}

	@Override
	public String getWasConnectedKey()
	{
		return "sc_was_any_device_connected";
	}

	@Override
	public String getVendorKey()
	{
		return "sc_vendor";
	}

}
