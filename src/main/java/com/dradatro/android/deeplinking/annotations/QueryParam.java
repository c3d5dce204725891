package com.dradatro.android.deeplinking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to access parameters that are part of the query part of an URL,
 * e.g. for myapp://example.com/?id=123&name=foo, id and name would be QueryParam
 * <p>
 * See the more detailed information about the annotations in {@link DeepLink}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryParam {
    /**
     * The name of the query parameter
     */
    String name();
}
