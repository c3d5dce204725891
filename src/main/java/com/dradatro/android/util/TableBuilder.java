/*
 * Each method adds one column through a parent addColumn overload and returns this subclass type,
 * so a chain that starts with new TableBuilder(name) can mix the inherited overloads with the
 * integer, default and full-option shortcuts declared here.
 */
package com.dradatro.android.util;

/**
 * {@link com.dradatro.android.common.util.TableBuilder} with the shorter column methods of the
 * training plan and story run tables; every method returns this builder for chaining.
 */
public class TableBuilder extends com.dradatro.android.common.util.TableBuilder {

    public TableBuilder(String tableName) {
        super(tableName);
    }

    /**
     * The covariant return keeps a chain typed as this subclass after a two-argument column, so
     * the shortcuts below stay reachable.
     */
    @Override
    public TableBuilder addColumn(String name, String type) {
        super.addColumn(name, type);
        return this;
    }

    @Override
    public TableBuilder addColumn(String name, String type, String defaultValue) {
        super.addColumn(name, type, defaultValue);
        return this;
    }

    /**
     * Calls the five-argument parent overload with primaryKey and isAutoIncrement both false: an
     * ordinary column that carries only a default.
     */
    public TableBuilder addColumnWithDefault(String name, String type, String defaultValue) {
        super.addColumn(name, type, false, false, defaultValue);
        return this;
    }

    public TableBuilder addColumnWithOptions(String name, String type, boolean primaryKey, boolean isAutoIncrement, String defaultValue) {
        super.addColumn(name, type, primaryKey, isAutoIncrement, defaultValue);
        return this;
    }

    public TableBuilder addColumnFull(String name, String type, boolean primaryKey, boolean isAutoIncrement, String defaultValue, String references) {
        super.addColumn(name, type, primaryKey, isAutoIncrement, defaultValue, references);
        return this;
    }

    /**
     * The type text is the lowercase "integer", and no default is passed.
     */
    public TableBuilder addIntegerColumn(String name) {
        super.addColumn(name, "integer");
        return this;
    }

    /**
     * An integer column with a default value (the callers pass "1", "-1").
     */
    public TableBuilder addReferenceColumn(String name, String defaultValue) {
        // Passes null as references; for example addReferenceColumn("x", "-1") gives a non-key,
        // non-autoincrement integer column with default -1.
        super.addColumn(name, "integer", false, false, defaultValue, null);
        return this;
    }
}
