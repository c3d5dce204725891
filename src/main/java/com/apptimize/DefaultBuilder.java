/*
 * A concrete BaseBuilder whose self() and getBuilder both return this same instance; its
 * ContextArg constructor ignores the argument.
 */
package com.apptimize;

class DefaultBuilder extends BaseBuilder {

    protected DefaultBuilder self() {
        return this;
    }

    @Override
    protected BaseRequest getBuilder() {
        return this.self();
    }

    DefaultBuilder(ContextArg contextarg) {
        this();
    }

    private DefaultBuilder() {
    }
}
