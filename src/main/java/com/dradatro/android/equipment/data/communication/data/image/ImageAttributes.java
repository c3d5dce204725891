package com.dradatro.android.equipment.data.communication.data.image;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of an image resource; the image URLs travel in the relationship's meta (ImageMeta).
 */
public class ImageAttributes extends Attributes {
}
