package com.apptimize;

import java.util.Map;

public abstract class RequestBuilder2<T extends RequestBuilder2<T>> extends BaseRequest {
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

    static String identifierOf(RequestBuilder2 builder) {
        return builder.identifier;
    }

    static Map parametersOf(RequestBuilder2 builder) {
        return builder.parameters;
    }

    static TrackType configOf(RequestBuilder2 builder) {
        return builder.config;
    }
}
