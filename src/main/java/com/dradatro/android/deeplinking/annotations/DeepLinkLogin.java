package com.dradatro.android.deeplinking.annotations;

import com.dradatro.android.deeplinking.engine.data.DeepLinkLoginType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a deep link method's login rule; when present it overrides the handler level login type
 * set through setLoginType for that method only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkLogin {
    /**
     * This property indicates if the Login is required for the DeepLink. If it is required but the user is not
     * logged in, the LoginRedirect is executed.
     */
    DeepLinkLoginType loginType();
}
