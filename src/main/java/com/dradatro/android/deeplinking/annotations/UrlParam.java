package com.dradatro.android.deeplinking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to access parameters that are part of the actual path,
 * e.g. for foo/bar/{param}, param would be an UrlParam
 * <p>
 * See the more detailed information about the annotations in {@link DeepLink}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface UrlParam {
    /**
     * The name of the url parameter, it needs to match with the {name} in the path of {@link DeepLink}
     */
    String name();
}
