/*
 * Maps a sensor's source category and type to display strings: a vendor name, a connection label,
 * a description and a detail. Each method switches on the category first and looks at the type
 * only for HEART_RATE. Categories other than HEART_RATE and LIFE_FITNESS give null.
 */
package com.dradatro.android.sensor;

public class SensorUtil {
	/**
	 * Null, so getSourceDescription returns null for headset sources.
	 */
	public static final String defaultLabel = null;

	public static String getSourceName(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
		String rval = null;
		switch (sourceCategory) {
		case HEART_RATE:
			switch (sourceType) {
			case HEART_RATE_BLE:
				rval = "stridely";
				break;
			case HEART_RATE_ANTPLUS:
				rval = null;
				break;
			case HEART_RATE_HEADSET:
				rval = "stridely";
				break;
			case HEART_RATE_BLUETOOTH_POLAR:
				rval = "Polar";
				break;
			case HEART_RATE_BLUETOOTH_ZEPHYR:
				rval = "Zephyr";
				break;
			default:
				rval = "LifeFitness";
				break;
			}
			break;
		case LIFE_FITNESS:
			rval = "LifeFitness";
			break;
		default:
			rval = null;
			break;
		}

		return rval;
	}
	
	public static String getSourceConnection(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory, String productId) {
		String rval;
		switch (sourceCategory) {
		case HEART_RATE:
			switch (sourceType) {
			case HEART_RATE_HEADSET:
				// productId must not be null here, because equals is called on it. "16" yields
				// "5.3 kHz", and any other id such as "5" yields "5.3 kHz coded 5".
				rval = productId.equals("16") ? "5.3 kHz" : String.format("5.3 kHz coded %s", productId);
				break;
			case HEART_RATE_BLUETOOTH_POLAR:
				rval = "BT";
				break;
			case HEART_RATE_BLUETOOTH_ZEPHYR:
				rval = "BT";
				break;
			case HEART_RATE_ANTPLUS:
				rval= "ANT+";
				break;
			// BLE and any unlisted heart-rate type share the USB label.
			case HEART_RATE_BLE:
			default:
				rval= "USB";
				break;
			}
			break;
		case LIFE_FITNESS:
			rval = "USB";
			break;
		default:
			rval = null;
			break;
		}

		return rval;
	}
	
	public static String getSourceDescription(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
		return getSourceDescription(sourceType, sourceCategory, null);
	}

	/**
	 * LifeFitness sources are described with the given device id.
	 */
	private static String getSourceDescription(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory, String deviceId) {
		String rval = null;
		switch (sourceCategory) {
		case HEART_RATE:
			switch (sourceType) {
			case HEART_RATE_HEADSET:
				rval =defaultLabel;
				break;
			case HEART_RATE_BLUETOOTH_POLAR:
				rval =  "Polar Wearlink";
				break;
			case HEART_RATE_BLUETOOTH_ZEPHYR:
				rval =  "Zephyr HxM";
				break;
			// ANT+ leaves rval at its initial null.
			case HEART_RATE_ANTPLUS:
				break;
			default:
				rval = String.format("LifeFitness deviceId %s", deviceId);
			}
			break;
		case LIFE_FITNESS:
			rval =  String.format("LifeFitness deviceId %s", deviceId);
			break;
		default:
			break;
		}

		return rval;
	}
	
	/**
	 * Always returns null. The inner switch has no effect and, lacking a break, falls through to
	 * the LIFE_FITNESS case.
	 */
	public static String getSourceDetail(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
		switch (sourceCategory) {
		case HEART_RATE:
			switch (sourceType) {
			case HEART_RATE_HEADSET:
			case HEART_RATE_BLE:
			case HEART_RATE_BLUETOOTH_POLAR:
			case HEART_RATE_BLUETOOTH_ZEPHYR:
			default:
				break;
			}
		case LIFE_FITNESS:
		default:
			break;
		}
		return null;
	}

	/**
	 * Names under which the session managers read the strings above: vendor, name, connection
	 * type (with the product id or device address) and firmware version.
	 */
	public static String getVendorForSensor(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
		return getSourceName(sourceType, sourceCategory);
	}

	public static String getNameForSensor(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory, String deviceId) {
		return getSourceDescription(sourceType, sourceCategory, deviceId);
	}

	public static String getConnectionTypeForSensor(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory, String productId) {
		return getSourceConnection(sourceType, sourceCategory, productId);
	}

	public static String getFirmwareVersionForSensor(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory) {
		return getSourceDetail(sourceType, sourceCategory);
	}
}
