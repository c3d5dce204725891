/*
 * Checks whether a raw advertising scan record lists a given 16-bit service UUID. parseRecords
 * splits the bytes into length-type-data records. containsServiceUuid keeps only the 16-bit UUID
 * list records (types 0x02 and 0x03). It turns their data into lowercase hex with bytesToHex, cuts
 * that into 4-character pieces with splitUuids and looks for an exact string match. Nothing is
 * stored between calls.
 */
package com.dradatro.android.btle.advertising;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdvertisingParser {
    /**
     * UUIDs are compared in the byte order they arrive in, so bytes 0x0D 0x18 give "0d18".
     * serviceUuid must be given in that lowercase form to match.
     */
    public static boolean containsServiceUuid(byte[] data, String serviceUuid) {
        List<AdvertisingRecord> records = parseRecords(data);
        for (AdvertisingRecord record : records) {
            if (record.getType() == 0x03 || record.getType() == 0x02) { // 16-bit UUID
                String value = bytesToHex(record.getData());
                if (value.length() < 4) {
                    continue;
                }
                List<String> uuids = splitUuids(value);
                for (String uuid : uuids) {
                    if (uuid.equals(serviceUuid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Masks each byte to 0..255 and pads it to two digits, so 0x05 gives "05" and -13 gives "f3".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String hexString = Integer.toHexString(b & 0xff);
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Cuts the hex into 4-character pieces; an odd remainder is kept as a shorter last piece.
     */
    private static List<String> splitUuids(String uuids) {
        List<String> result = new ArrayList<String>();

        int position = 0;
        while (position < uuids.length()) {
            int end = position + 4;
            result.add(uuids.substring(position, Math.min(end, uuids.length())));
            position = end;
        }

        return result;
    }

    private static List<AdvertisingRecord> parseRecords(byte[] scanRecord) {
        int index = 0;
        List<AdvertisingRecord> records = new ArrayList<>();

        while (index < scanRecord.length) {
            // Bytes are signed, so mask to read lengths above 127 as unsigned.
            int length = scanRecord[index++] & 0xff;
            // Done once we run out of records
            if (length == 0) break;
            if (index >= scanRecord.length) break;
            // The type stays signed; only 0, 2 and 3 are tested, so the sign never matters for
            // them.
            int type = scanRecord[index];
            // Done if our record isn't a valid type.
            if (type == 0) break;
            // A record that claims more bytes than remain gets its data zero-padded by copyOfRange
            // rather than failing.
            byte[] data = Arrays.copyOfRange(scanRecord, index + 1, index + length);
            records.add(new AdvertisingRecord(length, type, data));
            // Advance
            index += length;
        }

        return records;
    }
}
