/*
 * Concrete options builder whose self() returns this same instance, so base-class code that
 * returns self() keeps handing back this builder.
 */
package com.apptimize;

class ChainableOptionsBuilder extends OptionsBuilder {
    private ChainableOptionsBuilder() {}

    /**
     * The token is ignored; it only selects this package-visible constructor over the private
     * no-argument one.
     */
    ChainableOptionsBuilder(BuilderToken token) {
        this();
    }

    @Override
    protected BaseBuilder self() {
        return this.getSelf();
    }

    protected ChainableOptionsBuilder getSelf() {
        return this;
    }
}
