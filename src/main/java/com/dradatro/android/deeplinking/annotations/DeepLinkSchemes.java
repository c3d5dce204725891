package com.dradatro.android.deeplinking.annotations;

import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the schemes of the deep link (e.g. http://, https:// or the app's package name)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLinkSchemes {
    /**
     * Schemes this method accepts; when present they replace the handler level schemes from
     * setSchemes instead of being added to them.
     */
    DeepLinkScheme[] schemes();
}
