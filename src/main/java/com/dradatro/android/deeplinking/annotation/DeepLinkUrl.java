/*
 * Runtime method annotation marking a deep link target; its url may hold {name} placeholders bound
 * to @UrlParam parameters.
 */
package com.dradatro.android.deeplinking.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface DeepLinkUrl
{
	String url();
}
