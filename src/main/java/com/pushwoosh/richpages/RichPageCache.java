/*
 * Caches byte arrays by URL at two levels: soft references in a concurrent map in memory, and
 * files in a push_layout_cache folder under the app cache directory. put stores the memory copy at
 * once and queues the disk write on one background thread, so a get right after put may be served
 * only from memory. get tries memory first, then falls back to disk and puts the result back into
 * memory. Both levels key entries by toFileName of the URL.
 */
package com.pushwoosh.richpages;

import android.content.Context;

import com.pushwoosh.internal.utils.PWLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RichPageCache {
	private final ConcurrentHashMap<String, SoftReference<byte[]>> memoryCache = new ConcurrentHashMap<String, SoftReference<byte[]>>();

	/**
	 * Set only in the constructor, from whether the directory exists after mkdirs. When false,
	 * both disk writes and disk reads are skipped.
	 */
	private boolean diskEnabled = false;

	/**
	 * A single thread runs the disk writes one at a time, in the order put was called.
	 */
	private ExecutorService executor;

	private String cacheDir;

	public RichPageCache(Context context) {
		cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/push_layout_cache/";
		File cacheDir = new File(this.cacheDir);
		cacheDir.mkdirs();

		diskEnabled = cacheDir.exists();

		executor = Executors.newSingleThreadExecutor();
	}

	private void putMemory(String url, byte[] data) {
		memoryCache.put(toFileName(url), new SoftReference<byte[]>(data));
	}

	/**
	 * The garbage collector may clear a soft reference under memory pressure, so null here means
	 * either absent or collected.
	 */
	private byte[] getMemory(String url) {
		SoftReference<byte[]> bytesRef = memoryCache.get(toFileName(url));
		if (bytesRef != null) {
			return bytesRef.get();
		}

		return null;
	}

	private String diskPath(String url) {
		return cacheDir + toFileName(url);
	}

	private String toFileName(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}

	private void writeToDisk(final String url, final byte[] data) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!diskEnabled) {
					return;
				}

				BufferedOutputStream stream = null;
				try {
					// This builds the same path that diskPath gives, so readFromDisk finds the
					// file.
					stream = new BufferedOutputStream(new FileOutputStream(new File(cacheDir, toFileName(url))));
					stream.write(data);
				} catch (FileNotFoundException e) {
					PWLog.exception(e);
				} catch (IOException e) {
					PWLog.exception(e);
				} finally {
					if (stream != null) {
						try {
							stream.flush();
							stream.close();
						} catch (IOException e) {

						}
					}
				}
			}
		});
	}

	private byte[] readFromDisk(String url) {
		if (!diskEnabled) {
			return null;
		}

		String filePath = diskPath(url);
		File diskFile = new File(filePath);

		if (diskFile.exists()) {
			try {
				return readFile(diskFile);
			} catch (IOException e) {
				PWLog.exception(e);
			}
		}

		return null;
	}

	public void put(String url, byte[] data) {
		putMemory(url, data);
		writeToDisk(url, data);
	}

	public byte[] get(String url) {
		byte[] data = getMemory(url);
		if (data == null) {
			data = readFromDisk(url);
			if (data != null) {
				putMemory(url, data);
			}
		}

		return data;
	}

	/**
	 * Reads the whole file into a single array. A length of 2^31 bytes or more would not survive
	 * the cast to int, so it raises IOException instead. The file is closed in every case.
	 */
	public static byte[] readFile(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			long longlength = raf.length();
			int length = (int) longlength;
			if (length != longlength)
				throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			raf.readFully(data);
			return data;
		} finally {
			raf.close();
		}
	}
}
