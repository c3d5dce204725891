/*
 * Serializable holder of a session photo's metadata, filled once through a constructor and read
 * through getters; there are no setters. The full constructor fills every photo field, and the
 * shorter one delegates with a null url. The two-argument one sets only the resource flag and id,
 * leaving everything else at zero, false or null.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * A photo taken during a session, with where and when (session duration in ms and distance) it
 * was taken, its file and size, a note, and whether it was uploaded. A bundled image (e.g. a
 * story run's picture) is a photo with only a resource id.
 */
public class GeotaggedPhoto implements Serializable {

    /**
     * The session id is an int here, unlike the long photo id.
     */
    private int internalSessionId;
    private long id;
    private int width;
    private int height;
    private int fileSize;
    private String fileName;
    private String note;
    private long timestamp;
    private int duration;
    private int distance;
    /**
     * The upload state is fixed at construction; with no setter, a changed state needs a new
     * instance.
     */
    private boolean uploaded;
    private GpsCoordinate location;
    private String url;
    private boolean ressourceImage;
    private int resourceId;

    public GeotaggedPhoto(int internalSessionId, long id, int width, int height, int fileSize, String fileName, String note,
            long timestamp, int duration, int distance, boolean uploaded, GpsCoordinate location, String url) {
        this.internalSessionId = internalSessionId;
        this.id = id;
        this.width = width;
        this.height = height;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.note = note;
        this.timestamp = timestamp;
        this.duration = duration;
        this.distance = distance;
        this.uploaded = uploaded;
        this.location = location;
        this.url = url;
    }

    /** A photo not uploaded yet has no url. */
    public GeotaggedPhoto(int internalSessionId, long id, int width, int height, int fileSize, String fileName, String note,
            long timestamp, int duration, int distance, boolean uploaded, GpsCoordinate location) {
        this(internalSessionId, id, width, height, fileSize, fileName, note, timestamp, duration, distance, uploaded, location, null);
    }

    /**
     * Every other field keeps its default, so callers should check isRessourceImage before reading
     * file name, size or location, which are null or 0 here.
     */
    public GeotaggedPhoto(boolean ressourceImage, int resourceId) {
        this.ressourceImage = ressourceImage;
        this.resourceId = resourceId;
    }

    public int getInternalSessionId() {
        return internalSessionId;
    }

    public long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNote() {
        return note;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public GpsCoordinate getLocation() {
        return location;
    }

    /**
     * Null for photos built with the shorter constructor.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Only the two-argument constructor can make this true; both file-based constructors leave it
     * false.
     */
    public boolean isRessourceImage() {
        return ressourceImage;
    }

    /**
     * 0 for file-based photos, since only the two-argument constructor sets it.
     */
    public int getResourceId() {
        return resourceId;
    }
}
