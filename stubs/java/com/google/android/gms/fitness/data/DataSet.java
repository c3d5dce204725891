// Stand-in for Google Play services fitness (com.google.android.gms.fitness.data.DataSet): the data
// points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException("DataSource should be specified");
        }
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return DataPoint.create(dataSource);
    }

    public void add(DataPoint dataPoint) {
        // A point from another data source is accepted here whenever its type name matches; the
        // library's add compares the two sources' stream identifiers and throws on any mismatch.
        if (dataPoint.getDataSource() != dataSource
                && !dataPoint.getDataType().getName().equals(dataSource.getDataType().getName())) {
            throw new IllegalArgumentException("Conflicting data types found " + dataPoint.getDataType() + " vs "
                    + dataSource.getDataType());
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }
}
