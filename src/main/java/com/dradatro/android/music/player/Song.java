/*
 * Describes one audio file by path and opens it lazily as a FileDescriptor, which the player uses
 * with offset and length as its data-source range. Equality requires both songs to hold valid open
 * descriptors, so two unopened songs with the same path are unequal. hashCode uses only the path.
 */
package com.dradatro.android.music.player;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class Song {

    private String path;
    private FileDescriptor descriptor;
    // Holds the stream that owns the descriptor so it stays open while the song is in use.
    private FileInputStream stream;
    private long offset;
    private long length;
    private boolean invalid;

    public Song(String path) {
        offset = 0;
        length = 0x7ffffffffffffffL;
        // A null path is stored as empty, so getPath, toString and hashCode never see null.
        this.path = path == null ? "" : path;
        invalid = false;
    }

    /**
     * This opens the file descriptor if it hasn't been opened.
     */
    FileDescriptor openDescriptor() {
        // Reuses the open descriptor while it stays valid; otherwise it closes any old stream and
        // opens the path again.
        if (descriptor != null && descriptor.valid()) {
            return descriptor;
        }

        if (path == null || "".equals(path) || invalid) {
            return null;
        }

        try {
            if (stream != null) {
                stream.close();
            }
            stream = new FileInputStream(path);
            descriptor = stream.getFD();
        } catch (Exception e) {
            Log.e("Song", "Constructor::exception while creating song: " + path, e);
        }
        return descriptor;
    }

    long getOffset() {
        return offset;
    }

    long getLength() {
        return length;
    }

    protected String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

    @Override
    public int hashCode() {
        // Uses only the path, so songs that are equal always share a hash, though equal paths need
        // not make equal songs.
        return path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Song other = (Song) obj;
        if (invalid != other.invalid) {
            return false;
        }
        // parameters are only comparable if descriptor is valid
        if (descriptor == null || !descriptor.valid()) {
            return false;
        }
        if (other.descriptor == null || !other.descriptor.valid()) {
            return false;
        }
        return (other.length == length) && (other.offset == offset) && other.path.equals(path);
    }
}
