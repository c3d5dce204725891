package com.dradatro.android.music.library.player;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A class that can be subclassed to represent a Song.
 * Can represent any type of file that the {@link android.media.MediaPlayer} can play,
 * as long as it can be reached via a FileDescriptor and a file offset.
 * 
 */
public class MusicFile {

	private String path;
	private boolean failed;
	/**
	 * The default length is Long.MAX_VALUE shifted right by 4, so together with an offset of 0 the
	 * whole file is read.
	 */
	private long offset = 0, length = Long.MAX_VALUE >> 4;
	private FileDescriptor fileDescriptor;
	private FileInputStream stream;

	/**
	 * Instantiates a new music file.
	 * 
	 * @param path
	 *            the path
	 */
	public MusicFile(final String path) {
		// A null path is stored as "". getFileDescriptor then returns null for it.
		this.path = path != null ? path : "";
		failed = false;
	}

	/**
	 * Gets the file descriptor.
	 * 
	 * @return the file descriptor
	 */
	final FileDescriptor getFileDescriptor() {
		// The open descriptor is reused for as long as it stays valid.
		if (fileDescriptor != null && fileDescriptor.valid()) {
			return fileDescriptor;
		}
		if (path == null || path.length() == 0 || failed) {
			return null;
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
		try {
			// The stream is kept together with its descriptor. If opening fails, the file is
			// marked as failed and no descriptor is returned.
			stream = new FileInputStream(path);
			fileDescriptor = stream.getFD();
		} catch (Exception e) {
			Log.e("Song", "Constructor::exception while creating song: " + path, e);
			failed = true;
			fileDescriptor = null;
		}
		return fileDescriptor;
	}

	/**
	 * Gets the offset.
	 * 
	 * @return the offset
	 */
	final long getOffset() {
		return offset;
	}

	/**
	 * Gets the length.
	 * 
	 * @return the length
	 */
	final long getLength() {
		return length;
	}

	/**
	 * Gets the path.
	 * 
	 * @return the path
	 */
	protected final String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return this.path;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		boolean equals = true;
		if (obj == null) {
			equals = false;
		} else if (getClass() != obj.getClass()) {
			equals = false;
		} else {
			final MusicFile file = (MusicFile) obj;
			// Files whose failed flags differ are never equal. Failed files with a missing or invalid
			// descriptor on either side are not equal either, even when the paths match.
			if (failed != file.failed) {
				equals = false;
			} else if (failed && (fileDescriptor == null || !fileDescriptor.valid() || file.fileDescriptor == null
					|| !file.fileDescriptor.valid())) {
				equals = false;
			} else if (file.length != length || file.offset != offset) {
				equals = false;
			} else if (!file.path.equals(path)) {
				equals = false;
			}
		}
		return equals;
	}
}
