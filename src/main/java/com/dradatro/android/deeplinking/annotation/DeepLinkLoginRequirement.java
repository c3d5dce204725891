/*
 * Runtime-visible method annotation setting the login type checked before the method is invoked,
 * replacing the handler's default.
 */
package com.dradatro.android.deeplinking.annotation;

import com.dradatro.android.deeplinking.engine.data.DeepLinkLoginType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface DeepLinkLoginRequirement
{
	DeepLinkLoginType loginType();
}
