/*
 * Fluent builder that stores read, write and connect timeouts. Each setter returns self() cast to
 * T, so subclasses can chain calls without casting. build() and createResult() both wrap this
 * builder in a new TimedBuildResult. The static accessors expose the private timeouts to package
 * code, and any timeout that is never set stays 0.
 */
package com.apptimize;

public abstract class TimingBuilder<T extends TimingBuilder<T>> extends BaseBuilder {
    private long writeTimeout;
    private long connectTimeout;
    private long readTimeout;

    public T setReadTimeout(long timeout) {
        this.readTimeout = timeout;
        return (T) this.self();
    }

    static long connectTimeoutOf(TimingBuilder builder) {
        return builder.connectTimeout;
    }

    public T setWriteTimeout(long timeout) {
        this.writeTimeout = timeout;
        return (T) this.self();
    }

    public T setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
        return (T) this.self();
    }

    public TimedBuildResult build() {
        return new TimedBuildResult(this);
    }

    /**
     * secondarySetting and primarySetting only defer to BaseBuilder; they add no timing logic of
     * their own.
     */
    @Override
    public long secondarySetting() {
        return super.secondarySetting();
    }

    @Override
    public BuildResult createResult() {
        return this.build();
    }

    @Override
    public long primarySetting() {
        return super.primarySetting();
    }

    static long readTimeoutOf(TimingBuilder builder) {
        return builder.readTimeout;
    }

    static long writeTimeoutOf(TimingBuilder builder) {
        return builder.writeTimeout;
    }
}
