/*
 * Concrete timing builder whose self() returns this same instance, so TimingBuilder's chained
 * setters keep returning this builder.
 */
package com.apptimize;

class ChainableTimingBuilder extends TimingBuilder {
    /**
     * The token is ignored; it only selects this package-visible constructor over the private
     * no-argument one.
     */
    ChainableTimingBuilder(BuilderToken token) {
        this();
    }

    @Override
    protected BaseBuilder self() {
        return this.getSelf();
    }

    private ChainableTimingBuilder() {}

    protected ChainableTimingBuilder getSelf() {
        return this;
    }
}
