package com.dradatro.android.deeplinking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With this annotation you can define an additional path segment that is appended to the path of {@link DeepLink}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkPath {
    /**
     * The path appended to the deep link path
     */
    String path();
}
