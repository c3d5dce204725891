package com.dradatro.android.btle.libra;

import com.dradatro.android.btle.libra.data.AdvertisementData;

/**
 * Reads a scale's scan record: a list of advertising structures (length, type, data). The
 * manufacturer specific structure (type 0xFF) starts with the two-byte company identifier; the
 * byte after it holds the status flags.
 */
public class AdvertisementParser {

    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    /** The advertisement's data; without manufacturer data all flags are clear. */
    public AdvertisementData parse(byte[] scanRecord) {
        AdvertisementData data = new AdvertisementData();
        if (scanRecord == null) {
            return data;
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            if (type == TYPE_MANUFACTURER_DATA && length >= 4) {
                data.setStatus(scanRecord[pos + 4] & 0xFF);
                break;
            }
            pos += length + 1;
        }
        return data;
    }
}
