package com.dradatro.android.deeplinking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With this annotation you can define a deep link that is handled if the given uri matches the path
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DeepLink {
    /**
     * The path of the deep link, starting with the host of the uri
     * <p>
     * define {@link UrlParam} in the segments for a parameter that is in the path itself,
     * use {@link QueryParam} for query parameters
     * <p>
     * Example: foo/bar/{param}, here param would be a parameter that needs the @UrlParam("param") annotation
     * <p>
     * With a call to myapp://main/foo/bar/resting/heartrate it would call the following method:
     * <pre>
     *
     * &#64;DeepLink(path = "main/foo/bar/{param}/heartrate")
     * public void handleDeepLink(&#64;UrlParam("param") String param) {  }
     * </pre>
     */
    String path();
}
