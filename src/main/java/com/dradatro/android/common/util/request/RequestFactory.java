package com.dradatro.android.common.util.request;

/**
 * The request factory of common.util.requests, under the package some screens import.
 */
public class RequestFactory extends com.dradatro.android.common.util.requests.RequestFactory {
}
