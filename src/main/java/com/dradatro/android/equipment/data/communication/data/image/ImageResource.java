/*
 * Attribute resource for images; the constructor sets the type to "image", so every new instance
 * carries it.
 */
package com.dradatro.android.equipment.data.communication.data.image;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;

public class ImageResource extends AttributeResource<ImageAttributes> {

    public static final String RESOURCE_TYPE = "image";

    public ImageResource() {
        super();
        setType(RESOURCE_TYPE);
    }
}
