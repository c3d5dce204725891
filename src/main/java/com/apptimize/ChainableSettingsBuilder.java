/*
 * Concrete settings builder whose self() returns this same instance, so base-class code that
 * returns self() keeps handing back this builder.
 */
package com.apptimize;

class ChainableSettingsBuilder extends SettingsBuilder {
    @Override
    protected BaseBuilder self() {
        return this.getSelf();
    }

    /**
     * The token is ignored; it only selects this package-visible constructor over the private
     * no-argument one.
     */
    ChainableSettingsBuilder(BuilderToken token) {
        this();
    }

    private ChainableSettingsBuilder() {}

    protected ChainableSettingsBuilder getSelf() {
        return this;
    }
}
