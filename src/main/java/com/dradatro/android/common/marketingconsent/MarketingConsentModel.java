/*
 * Holds the content of a marketing consent screen and makes it Parcelable so it can travel in an
 * intent. The constructor takes all seven values, writeToParcel writes them, and CREATOR rebuilds
 * the model through the Parcel constructor.
 */
package com.dradatro.android.common.marketingconsent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a marketing consent screen shows: a picture (a drawable, or an image url when one is given),
 * a title, a description, the two answers and an optional footnote. It travels to the screen in
 * the start intent.
 */
public class MarketingConsentModel implements Parcelable
{
    private final int imageResId;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String primaryButtonTitle;
    private final String secondaryButtonTitle;
    private final String footnote;

    /**
     * Any string may be null; Parcel.writeString and readString carry null through unchanged.
     */
    public MarketingConsentModel(int imageResId, String title, String description, String imageUrl,
                                 String primaryButtonTitle, String secondaryButtonTitle, String footnote)
    {
        this.imageResId = imageResId;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.primaryButtonTitle = primaryButtonTitle;
        this.secondaryButtonTitle = secondaryButtonTitle;
        this.footnote = footnote;
    }

    protected MarketingConsentModel(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes: the int first, then the six strings
        // from title to footnote. Adding or moving a field means changing both methods alike, or
        // values land in the wrong fields.
        imageResId = in.readInt();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        primaryButtonTitle = in.readString();
        secondaryButtonTitle = in.readString();
        footnote = in.readString();
    }

    public int getImageResId()
    {
        return imageResId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getPrimaryButtonTitle()
    {
        return primaryButtonTitle;
    }

    public String getSecondaryButtonTitle()
    {
        return secondaryButtonTitle;
    }

    public String getFootnote()
    {
        return footnote;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are held, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(imageResId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(primaryButtonTitle);
        dest.writeString(secondaryButtonTitle);
        dest.writeString(footnote);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the model from a Parcel;
     * newArray supplies typed arrays.
     */
    public static final Creator<MarketingConsentModel> CREATOR = new Creator<MarketingConsentModel>()
    {
        @Override
        public MarketingConsentModel createFromParcel(Parcel in)
        {
            return new MarketingConsentModel(in);
        }

        @Override
        public MarketingConsentModel[] newArray(int size)
        {
            return new MarketingConsentModel[size];
        }
    };
}
