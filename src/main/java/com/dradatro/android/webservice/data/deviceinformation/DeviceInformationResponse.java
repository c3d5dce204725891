package com.dradatro.android.webservice.data.deviceinformation;

/**
 * The server's answer to a device information request. Its callers read none of its values, so
 * the JSON body is only checked to be a well-formed object.
 */
public class DeviceInformationResponse {
}
