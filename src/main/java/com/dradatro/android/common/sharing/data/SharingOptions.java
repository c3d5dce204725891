package com.dradatro.android.common.sharing.data;

import android.net.Uri;
import android.widget.ImageView;

import com.dradatro.android.common.sharing.ShareTarget;

import java.io.Serializable;

/**
 * How something is shared: the text and link, the image, the networks to post to, and what the
 * sharing screen shows. It travels in intents and bundles, so it is serializable.
 */
public class SharingOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Value of imageResource when the image comes from imageUrl instead. */
    public static final int NO_IMAGE_RESOURCE = 16777215;

    public boolean facebookEnabled;
    public boolean twitterEnabled;
    /** Whether the server's message is used as formatted text (with the user's name). */
    public boolean formatMessage;
    /** Whether the share is posted as a photo. */
    public boolean isPhoto;
    /** Whether an image is shared. */
    public boolean imageShare;
    /** Whether the image is shared as a stream through the share intent (imageUri is set). */
    public boolean shareImage;
    /** Whether the sharing screen shows the image at the top. */
    public boolean enabled;
    public boolean showPreview = true;
    public boolean editable = true;
    public boolean prefillCaption = true;
    public boolean openPostAfterShare;

    public String text;
    public String url;
    public String imageUrl;
    public String imageUri;
    /** Local file path of the image, for networks that upload the file. */
    public String imagePath;
    public int imageResource = NO_IMAGE_RESOURCE;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public int maxImageHeight;
    /** Small icon of the sharing notifications, 0 for the default. */
    public int iconResId;
    public int sportType = -1;
    public String shareType;
    public String userName;
    public String timeFrameLabel;
    /** The share target the user picked, while the preview is shown. */
    public transient ShareTarget selectedTarget;

    public void setText(String text, boolean formatMessage) {
        this.text = text;
        this.formatMessage = formatMessage;
    }

    public void setUrl(String url, boolean formatMessage) {
        this.url = url;
        this.formatMessage = formatMessage;
    }

    public void setImageUrl(String imageUrl, boolean isPhoto) {
        this.imageUrl = imageUrl;
        this.imageResource = NO_IMAGE_RESOURCE;
        setImage(isPhoto);
    }

    /** An image that is on the device (content or file uri). */
    public void setImageUri(String imageUri, boolean isPhoto) {
        this.imageUri = imageUri;
        this.imageUrl = imageUri;
        Uri uri = Uri.parse(imageUri);
        this.imagePath = "file".equals(uri.getScheme()) ? uri.getPath() : imageUri;
        this.shareImage = true;
        setImage(isPhoto);
    }

    public void setImageResource(int imageResource, boolean isPhoto) {
        this.imageResource = imageResource;
        setImage(isPhoto);
    }

    private void setImage(boolean isPhoto) {
        this.isPhoto = isPhoto;
        this.imageShare = true;
        this.enabled = true;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setPrefillCaption(boolean prefillCaption) {
        this.prefillCaption = prefillCaption;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }
}
