/*
 * Runtime parameter annotation naming the query parameter whose value, converted to the
 * parameter's type, is passed in.
 */
package com.dradatro.android.deeplinking.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER })
public @interface QueryParam
{
	String name();
}
