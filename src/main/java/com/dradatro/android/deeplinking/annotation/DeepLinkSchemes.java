/*
 * Runtime method annotation listing the URI schemes a method accepts; when present it replaces the
 * handler-wide list from setSchemes.
 */
package com.dradatro.android.deeplinking.annotation;

import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface DeepLinkSchemes
{
	DeepLinkScheme[] schemes();
}
