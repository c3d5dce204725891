// Stand-in for Google Play services fitness (com.google.android.gms.fitness.request.SessionInsertRequest):
// a session with its data sets and aggregate points, to be written.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionInsertRequest {
    private final Session session;
    private final List<DataSet> dataSets;
    private final List<DataPoint> aggregateDataPoints;

    private SessionInsertRequest(Builder builder) {
        this.session = builder.session;
        this.dataSets = Collections.unmodifiableList(new ArrayList<DataSet>(builder.dataSets));
        this.aggregateDataPoints = Collections.unmodifiableList(new ArrayList<DataPoint>(builder.aggregateDataPoints));
    }

    public Session getSession() {
        return session;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public List<DataPoint> getAggregateDataPoints() {
        return aggregateDataPoints;
    }

    public static final class Builder {
        private Session session;
        private final List<DataSet> dataSets = new ArrayList<DataSet>();
        private final List<DataPoint> aggregateDataPoints = new ArrayList<DataPoint>();

        public Builder() {
        }

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            // A second data set from the same data source is accepted here; the library's
            // addDataSet rejects it as already added.
            if (dataSet == null) {
                throw new IllegalArgumentException("Must specify a valid data set.");
            }
            dataSets.add(dataSet);
            return this;
        }

        public Builder addAggregateDataPoint(DataPoint dataPoint) {
            if (dataPoint == null) {
                throw new IllegalArgumentException("Must specify a valid aggregate data point.");
            }
            aggregateDataPoints.add(dataPoint);
            return this;
        }

        public SessionInsertRequest build() {
            // A session with no end time passes here; the library's build rejects a continuing
            // session.
            if (session == null) {
                throw new IllegalStateException("Must specify a valid session.");
            }
            return new SessionInsertRequest(this);
        }
    }
}
