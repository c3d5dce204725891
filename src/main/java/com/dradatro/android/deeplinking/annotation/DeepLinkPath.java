/*
 * Runtime method annotation whose path is appended, after a slash, to the method's @DeepLinkUrl
 * value.
 */
package com.dradatro.android.deeplinking.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface DeepLinkPath
{
	String path();
}
