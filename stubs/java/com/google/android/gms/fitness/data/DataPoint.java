// Stand-in for Google Play services fitness (com.google.android.gms.fitness.data.DataPoint): one
// reading (an instant or an interval) of a data source, with one value per field of its type.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final Value[] values;
    private long startTimeNanos;
    private long timestampNanos;

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        List<Field> fields = dataSource.getDataType().getFields();
        values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).getFormat());
        }
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public Value getValue(Field field) {
        return values[getDataType().indexOf(field)];
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startTimeNanos = unit.toNanos(startTime);
        timestampNanos = unit.toNanos(endTime);
        return this;
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        timestampNanos = unit.toNanos(timestamp);
        return this;
    }

    /** Sets the fields in the order of the data type; int fields take the value cast to int. */
    public DataPoint setFloatValues(float... floats) {
        if (floats.length != values.length) {
            throw new IllegalArgumentException("Attempting to insert " + floats.length + " values, but needed "
                    + values.length + ": " + getDataType().getFields());
        }
        for (int i = 0; i < floats.length; i++) {
            // The library's DataPoint passes each float to setFloat, and the library's setFloat
            // rejects int fields, so there an int field makes setFloatValues throw rather than
            // take a cast value.
            if (values[i].getFormat() == Field.FORMAT_INT32) {
                values[i].setInt((int) floats[i]);
            } else {
                values[i].setFloat(floats[i]);
            }
        }
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }
}
