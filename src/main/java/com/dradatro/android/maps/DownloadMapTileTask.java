/*
 * Downloads map tiles that are not yet stored locally and saves each one as a blob in the content
 * provider, keyed by tile key and the provider's map type id. The background step drops tiles
 * whose key is already among the stored ids, then starts three DownloadMapRunnable workers that
 * share the pendingTiles and loadingTiles lists. Each worker fetches a tile over HTTP through
 * loadTile, reads it to bytes, saves it and publishes a percentage, or puts the tile back in the
 * queue if loading throws. The background thread polls the volatile finished flag that a worker
 * sets, and onPostExecute then calls the callback.
 */
package com.dradatro.android.maps;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.util.DradatroUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The varargs of MapTile are the tiles to fetch, Integer progress values are percentages, and the
 * Boolean result reports whether there was any input.
 */
public class DownloadMapTileTask extends AsyncTask<MapTile, Integer, Boolean> {

	/**
	 * Both methods are called through AsyncTask's UI-thread hooks. onDownloadFinished is called
	 * once the background step returns, whatever its result.
	 */
	public interface DownloadMapTileCallBack {

		void onDownloadFinished();

		void onProgress(int percent);
	}

	private Context context;
	private GoogleV2OsmTileProvider tileProvider;
	private DownloadMapTileCallBack callback;
	/**
	 * Tiles waiting to be fetched; workers take them from the front and put failed tiles back at
	 * the end while holding this list's lock.
	 */
	private List<MapTile> pendingTiles = new LinkedList<MapTile>();
	/**
	 * Tiles a worker has taken but not yet finished; they count toward progress and keep finished
	 * from being set while work is still in flight.
	 */
	private List<MapTile> loadingTiles = new LinkedList<MapTile>();
	/**
	 * Number of tiles left after already-stored ones are removed; it is the denominator of the
	 * progress percentage.
	 */
	private int totalTiles;
	/**
	 * Volatile, so the polling background thread sees the write made by a worker thread.
	 */
	private volatile boolean finished;

	public DownloadMapTileTask(final Context context, final GoogleV2OsmTileProvider tileProvider, final DownloadMapTileCallBack callback) {
		// The application context is kept so the task holds no reference to a shorter-lived
		// context such as an Activity.
		this.context = context.getApplicationContext();
		this.tileProvider = tileProvider;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(final MapTile... tiles) {
		return downloadTiles(tiles);
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		boolean value = result != null ? result.booleanValue() : false;
		if (callback != null) {
			callback.onDownloadFinished();
		}
	}
	

	@Override
	protected void onProgressUpdate(final Integer... values) {
		if (callback != null) {
			// The first value is the percentage that a worker passed to publishProgress.
			callback.onProgress(values[0]);
		}
	}
	

	private Boolean downloadTiles(final MapTile... mapTiles) {
		// With no tiles the task reports FALSE and never queries the database.
		if (mapTiles == null || mapTiles.length <= 0) {
			return Boolean.FALSE;
		}

		for (MapTile mapTile : mapTiles) {
			pendingTiles.add(mapTile);
		}

		List<MapTile> tilesToRemove = new LinkedList<MapTile>();

		// Ids of tiles already saved for this provider's map type, so that those tiles are not
		// downloaded again.
		long[] savedTileIds = ContentProviderManager.getInstance(context).getOsmTileIds(tileProvider.getMapType().getTypeId());

		List<Long> dbSavedBoundingBoxes = new LinkedList<Long>();
		for (int i = 0; i < savedTileIds.length; i++) {
			dbSavedBoundingBoxes.add(savedTileIds[i]);
		}

		// Both sides use MapTileUtils.toTileKey, which is the same key later used to save the
		// blob, so stored and requested tiles compare in one key space.
		for (MapTile mapTile : pendingTiles) {
			long tileKey = MapTileUtils.toTileKey(mapTile);
			if (dbSavedBoundingBoxes.contains(tileKey)) {
				tilesToRemove.add(mapTile);
			}
		}

		pendingTiles.removeAll(tilesToRemove);

		this.totalTiles = pendingTiles.size();
		// If every requested tile is already stored, TRUE is returned without starting any
		// threads.
		if (this.totalTiles == 0) {
			return Boolean.TRUE;
		}

		this.finished = false;

		// Three workers drain the one shared queue at the same time.
		final ExecutorService service = Executors.newFixedThreadPool(3);
		for (int i = 0; i < 3; i++) {
			service.execute(new DownloadMapRunnable());
		}

		// Sleeps in 100 ms steps until a worker sets finished. An interrupt is swallowed, so
		// polling just continues.
		while (!finished) {
			try {
				Thread.sleep(100L);
			} catch (final InterruptedException ex) {
			}
		}

		service.shutdown();

		return Boolean.TRUE;
	}

	/**
	 * Returns the tile body as an in-memory stream. It returns null when there is no provider, the
	 * URL is empty, the status is not 200 or there is no entity. Errors are thrown on to the
	 * caller.
	 */
	private final InputStream loadTile(final MapTile mapTile) throws Throwable {
		if (this.tileProvider == null) {
			return null;
		}

		InputStream in = null;
		BufferedOutputStream out = null;
		InputStream buffered = null;
		DefaultHttpClient client = null;
		try {
			final URL url = this.tileProvider.getTileUrl(mapTile.getX(), mapTile.getY(), mapTile.getZoomLevel());
			final String tileUrl = url.toString();
			if (TextUtils.isEmpty(tileUrl)) {
				return null;
			}

			client = new DefaultHttpClient();
			final HttpParams params = client.getParams();
			// The same 5000 ms limit applies both to opening the connection and to waiting for
			// data.
			final int SOCKET_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

			final HttpGet get = new HttpGet(tileUrl);
			final HttpResponse response = client.execute(get);
			final StatusLine statusLine = response.getStatusLine();
			final int statusCode = statusLine.getStatusCode();
			// A non-200 tile yields null, so the worker saves nothing but still counts the tile as
			// done.
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("dradatro", "DownloadMapTileTask::loadTile, Problem downloading MapTile status: " + statusCode + " tile: " + mapTile
						+ " HTTP response: " + statusLine);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				Log.e("dradatro", "DownloadMapTileTask::loadTile, No content downloading MapTile: " + mapTile);
				return null;
			}

			in = entity.getContent();
			// The whole body is copied into memory so that the connection can be shut down in
			// finally while the caller still reads the returned stream.
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			out = new BufferedOutputStream(bos, 8192);
			DradatroUtils.copyStream(in, out);
			out.flush();

			final byte[] inBytes = bos.toByteArray();
			buffered = new ByteArrayInputStream(inBytes);

		} catch (final UnknownHostException e) {
			Log.e("dradatro", "DownloadMapTileTask::loadTile, UnknownHostException downloading MapTile: " + mapTile + " : " + e);
			throw e;
		} catch (final FileNotFoundException e) {
			Log.e("dradatro", "DownloadMapTileTask::loadTile, Tile not found: " + mapTile + " : " + e);
			throw e;
		} catch (final IOException e) {
			Log.e("dradatro", "DownloadMapTileTask::loadTile, IOException downloading MapTile: " + mapTile + " : " + e);
			throw e;
		} catch (final Throwable e) {
			Log.d("dradatro", "DownloadMapTileTask::loadTile, Error downloading MapTile: " + mapTile, e);
			throw e;
		} finally {
			DradatroUtils.closeQuietly(in);
			DradatroUtils.closeQuietly(out);
			// Every call creates its own client, so its connection manager is shut down after each
			// tile.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return buffered;
	}

	/**
	 * Drains the stream in 8192-byte chunks. If reading throws, the exception is logged and null
	 * is returned.
	 */
	private static byte[] readStreamToBytes(final InputStream in) {
		byte[] ret = null;
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final int size = 8192;
			byte[] buffer = new byte[size];
			int len = 0;

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			ret = out.toByteArray();
		} catch (final Exception ex) {
			Log.logException("dradatro", "MapTileUtils::getBlobFromTileInputStream, saveFile, Ex: " + ex.getMessage(), ex);
		}

		return ret;
	}

	private class DownloadMapRunnable implements Runnable {

		@Override
		public void run() {
			// The loop ends when the queue is empty or the task has been cancelled.
			while (!pendingTiles.isEmpty() && !isCancelled()) {
				MapTile mapTile = null;

				// another worker may have taken the last tile since the check above
				synchronized (pendingTiles) {
					mapTile = pendingTiles.isEmpty() ? null : pendingTiles.remove(0);
				}

				if (mapTile == null) {
					continue;
				}

				// The tile is marked as loading before the download so progress and the finish
				// check account for it.
				synchronized (loadingTiles) {
					loadingTiles.add(mapTile);
				}

				try {
					InputStream inputStream = loadTile(mapTile);
					if (inputStream != null) {
						final ContentProviderDataManager tracesDbHelper = ContentProviderDataManager.getInstance(context);
						final byte[] rawBytes = readStreamToBytes(inputStream);
						final long tileKey = MapTileUtils.toTileKey(mapTile);

						// The blob is stored under the same tile key and type id that
						// getOsmTileIds returns on the next run, so the tile is skipped then.
						tracesDbHelper.saveTraceBlob(tileKey, rawBytes, tileProvider.getMapType().getTypeId(), true);
					}

					// This tile is still in loadingTiles, hence the -1. Example: totalTiles 10, 7
					// pending, 2 loading gives 1 - 8/10 = 0.2, so 20 percent.
					final int percentage = (int) ((1f - ((float) (pendingTiles.size() + loadingTiles.size() - 1) / (float) totalTiles)) * 100f);
					publishProgress(percentage);

					synchronized (loadingTiles) {
						loadingTiles.remove(mapTile);
					}
				} catch (Throwable ex) {
					Log.logException("dradatro", "DownloadMapTileTask::run, error while loading tile", ex);
					// A failed tile goes back to the end of the queue, so it is retried after the
					// other pending tiles.
					synchronized (pendingTiles) {
						pendingTiles.add(mapTile);
					}
					synchronized (loadingTiles) {
						loadingTiles.remove(mapTile);
					}
				}
			}

			// A worker sets finished only when no tile is in flight or the task was cancelled.
			if (loadingTiles.isEmpty() || isCancelled()) {
				finished = true;
			}
		}
	}
}
