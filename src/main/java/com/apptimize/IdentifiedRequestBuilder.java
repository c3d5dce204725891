/*
 * A generic fluent builder. Each with-method stores one value and returns getBuilder() cast to T,
 * so chained calls keep the concrete subtype. toRequest and build both return a new BuiltRequest
 * made from this builder. The time getters only forward to BaseRequest. Other classes of this
 * package read the stored values through the static accessors at the end.
 */
package com.apptimize;

import java.util.Map;

public abstract class IdentifiedRequestBuilder<T extends IdentifiedRequestBuilder<T>> extends BaseRequest {
    private Map<String, Object> parameters;
    private TrackType config;
    private String identifier;

    @Override
    public long getStartTime() {
        return super.getStartTime();
    }

    @Override
    public long getEndTime() {
        return super.getEndTime();
    }

    @Override
    public RequestResult toRequest() {
        return build();
    }

    public BuiltRequest build() {
        return new BuiltRequest(this);
    }

    public T withParameters(Map<String, Object> parameters){
        this.parameters = parameters;
        // The cast to T is unchecked; it holds only when getBuilder returns an instance of the
        // subtype T.
        return (T) getBuilder();
    }

    public T withOptions(TrackType config){
        this.config = config;
        return (T) getBuilder();
    }

    public T withIdentifier(String identifier){
        this.identifier = identifier;
        return (T) getBuilder();
    }

    /**
     * Static, package-private accessors that give other classes of this package the private fields
     * without public getters; each returns null for a value never set.
     */
    static String identifierOf(IdentifiedRequestBuilder builder) {
        return builder.identifier;
    }

    static Map parametersOf(IdentifiedRequestBuilder builder) {
        return builder.parameters;
    }

    static TrackType configOf(IdentifiedRequestBuilder builder) {
        return builder.config;
    }
}
