/*
 * Declares a field annotation, kept at runtime for reflection, whose single value holds a JSON
 * member name.
 */
package com.dradatro.android.network.base.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonName {

	/**
	 * The JSON field name.
	 */
	public String value();
}
