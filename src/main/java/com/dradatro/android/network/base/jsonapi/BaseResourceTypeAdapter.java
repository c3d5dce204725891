package com.dradatro.android.network.base.jsonapi;

/**
 * The JSON:API resource adapter under the name the communication classes use; subclasses map a
 * resource "type" to its classes.
 */
public abstract class BaseResourceTypeAdapter extends BaseResourceAdapter
{
}
