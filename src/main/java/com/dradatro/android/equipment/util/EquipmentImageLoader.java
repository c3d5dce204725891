/*
 * Builds Glide requests for equipment pictures and sets image-view styles that depend on whether
 * the user supplied their own photo. Pictures from the equipment service are requested with the
 * image cookie from EquipmentCookieManager as a Cookie header, while a custom photo is loaded from
 * its string as is. The returned requests are not started, so callers still pick the target.
 */
package com.dradatro.android.equipment.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.LazyHeaders;
import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.communication.EquipmentCookieManager;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.UserEquipment;

public class EquipmentImageLoader {

    public static com.bumptech.glide.DrawableTypeRequest loadUserImage(Context context, UserEquipment equipment) {
        // A user's own photo needs no cookie and is loaded straight from the stored string.
        if (equipment.hasCustomPhoto()) {
            return Glide.with(context).load(equipment.getPhotoString());
        }

        // The cookie is read when the request is built, so each request carries the value current
        // at that moment.
        LazyHeaders.Builder headers = new LazyHeaders.Builder().addHeader("Cookie", EquipmentCookieManager.get().getImageCookie());
        return Glide.with(context).load(new com.bumptech.glide.load.model.GlideUrl(equipment.getPhotoString(),headers.build()));
    }

    public static com.bumptech.glide.DrawableTypeRequest loadUserThumbnail(Context context, UserEquipment equipment) {
        if (equipment.hasCustomPhoto()) {
            return Glide.with(context).load(equipment.getThumbnailString());
        }

        LazyHeaders.Builder headers = new LazyHeaders.Builder().addHeader("Cookie", EquipmentCookieManager.get().getImageCookie());
        return Glide.with(context).load(new com.bumptech.glide.load.model.GlideUrl(equipment.getThumbnailString(),headers.build()));
    }

    public static com.bumptech.glide.DrawableTypeRequest loadEquipmentImage(Context context, Equipment equipment) {
        LazyHeaders.Builder headers = new LazyHeaders.Builder().addHeader("Cookie", EquipmentCookieManager.get().getImageCookie());
        // Unlike the user methods there is no custom-photo branch: the thumbnail URL is always
        // requested with the cookie header.
        return Glide.with(context).load(new com.bumptech.glide.load.model.GlideUrl(equipment.imageUrlThumb,headers.build()));
    }


    /**
     * Custom photos fill the view with CENTER_CROP and their own padding, while default pictures
     * are fitted whole with FIT_CENTER and the default padding.
     */
    public static void applyLargeStyle(ImageView imageView, UserEquipment equipment) {
        final int padding;
        if (equipment.hasCustomPhoto()) {
            padding = imageView.getResources().getDimensionPixelSize(R.dimen.equipment_image_large_padding_custom);
        }
        else {
            padding = imageView.getResources().getDimensionPixelSize(R.dimen.equipment_image_large_padding_default);
        }

        final ImageView.ScaleType scaleType = equipment.hasCustomPhoto() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(scaleType);
    }

    public static void applyThumbnailStyle(ImageView imageView, UserEquipment equipment) {
        final int padding;
        if (equipment.hasCustomPhoto()) {
            padding = imageView.getResources().getDimensionPixelSize(R.dimen.equipment_image_thumbnail_padding_custom);
        }
        else {
            padding = imageView.getResources().getDimensionPixelSize(R.dimen.equipment_image_thumbnail_padding_default);
        }

        imageView.setScaleType(equipment.hasCustomPhoto() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Cancels any Glide request on the view, so a recycled row does not receive an image meant for
     * its previous item.
     */
    public static void clear(View target) {
        Glide.clear(target);
    }

}
