/*
 * Holds one download's state: the remote URI, the local URI it is saved to, a display name and a
 * progress value that starts at -1. It passes this state between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order (progress,
 * download URI, local URI, name), and subclasses append their own data after these fields. equals
 * requires the exact same runtime class and compares all four fields with null matching only null.
 */
package com.dradatro.android.amazon.files;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable
{
    /**
     * Stays -1 until setDownloadProgress is called; it takes part in equals and is written to the
     * parcel.
     */
    private int downloadProgress = -1;
    private Uri downloadUri;
    private Uri localUri;
    private String name;
    
    /**
     * Leaves every field at its default: progress -1, and null URIs and name.
     */
    protected DownloadFile()
    {
        
    }
    
    public DownloadFile(Uri downloadUri, Uri localUri, String name)
    {
        this.downloadUri = downloadUri;
        this.localUri = localUri;
        this.name = name;
    }
    
    /**
     * A null name was written as an empty string, so an unparcelled copy holds "" rather than
     * null.
     */
    protected DownloadFile(Parcel in)
    {
        downloadProgress = in.readInt();
        downloadUri = (Uri) in.readValue(null);
        localUri = (Uri) in.readValue(null);
        name = in.readString();
    }
    
    public void onFinished()
    {
            
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj == null) return false;
        if(this == obj) return true;
        // Exact class match, so a DownloadFile never equals a ZipDownloadFile that has the same
        // fields.
        if(getClass() != obj.getClass()) return false;
        
        DownloadFile other = (DownloadFile) obj;
        
        if(downloadProgress != other.downloadProgress) return false;
        // Each field is checked from both sides so that null matches only null: if this side is
        // null and the other is set, the first check is skipped but the mirrored one returns
        // false.
        if(downloadUri != null && !downloadUri.equals(other.downloadUri)) return false;
        if(other.downloadUri != null && !other.downloadUri.equals(downloadUri)) return false;
        if(localUri != null && !localUri.equals(other.localUri)) return false;
        if(other.localUri != null && !other.localUri.equals(localUri)) return false;
        if(name != null && !name.equals(other.name)) return false;
        if(other.name != null && !other.name.equals(name)) return false;
        
        return true;
    }
    
    @Override
    public String toString()
    {
        return "DownloadFile [downloadProgress=" + downloadProgress + ", downloadUri=" + downloadUri + ", localUri=" + localUri + "]";
    }

    public boolean hasDownloadUri()
    {
        return downloadUri != null;
    }
    
    public int getDownloadProgress()
    {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress)
    {
        this.downloadProgress = downloadProgress;
    }

    public Uri getDownloadUri()
    {
        return downloadUri;
    }

    public Uri getLocalUri()
    {
        return localUri;
    }
    
    public String getName()
    {
        return name;
    }

    public boolean isArchive()
    {
        return false;
    }

    public void setLocalUri(Uri localUri)
    {
        this.localUri = localUri;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(downloadProgress);
        dest.writeValue(downloadUri);
        dest.writeValue(localUri);
        // The field itself is replaced, so after writing, this object and its unparcelled copy
        // both hold "" and still compare equal.
        if(name == null)
        {
            name = "";
        }
        dest.writeString(name);
    }
    
    /**
     * Rebuilds a plain DownloadFile; ZipDownloadFile, which adds its extracted files, has its own.
     */
    public static final Parcelable.Creator<DownloadFile> CREATOR = new Parcelable.Creator<DownloadFile>()
            {
                @Override
                public DownloadFile createFromParcel(Parcel in)
                {
                    return new DownloadFile(in);
                }

                @Override
                public DownloadFile[] newArray(int size)
                {
                    return new DownloadFile[size];
                }
            };
}
