/*
 * Runtime parameter annotation binding a parameter to a {name} segment of the url; names match
 * case-insensitively.
 */
package com.dradatro.android.deeplinking.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER })
public @interface UrlParam
{
	String name();
}
