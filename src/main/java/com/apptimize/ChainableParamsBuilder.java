/*
 * Concrete params builder whose self() returns this same instance, so base-class code that returns
 * self() keeps handing back this builder.
 */
package com.apptimize;

class ChainableParamsBuilder extends ParamsBuilder {
    private ChainableParamsBuilder() {}

    @Override
    protected BaseBuilder self() {
        return this.getSelf();
    }

    /**
     * The token is ignored; it only selects this package-visible constructor over the private
     * no-argument one.
     */
    ChainableParamsBuilder(BuilderToken token) {
        this();
    }

    protected ChainableParamsBuilder getSelf() {
        return this;
    }
}
