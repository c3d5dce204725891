package com.dradatro.android.net;

import com.dradatro.android.common.util.net.WebserviceDataWrapper;

/**
 * The webservice helper factories (WebserviceDataWrapper) under the name some callers use.
 */
public class BaseWebserviceDataWrapper extends WebserviceDataWrapper {
}
