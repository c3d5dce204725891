package com.dradatro.android.map;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.SessionUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the given tiles into the tile cache, using three worker threads, and leaves out tiles
 * that are already cached.
 */
public class MapTileDownloadTask extends AsyncTask<TileCoordinate, Integer, Boolean> {

	public interface DownloadListener {
		/**
		 * called when the progress has changed
		 *
		 * @param progress the progress in percent
		 */
		public void onProgress(int progress);

		/**
		 * called when the download is complete
		 *
		 * @param success true when download was successful, false otherwise
		 */
		public void onFinished(boolean success);
	}

	private final List<TileCoordinate> pendingTiles = new LinkedList<TileCoordinate>();
	private final List<TileCoordinate> activeTiles = new LinkedList<TileCoordinate>();

	private Context appContext;
	private int totalTileCount;
	private DownloadListener listener;
	private OsmTileProvider tileSource;

	public MapTileDownloadTask(final Context context, final OsmTileProvider tileSource, final DownloadListener listener) {
		super();
		this.appContext = context.getApplicationContext();
		this.tileSource = tileSource;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(TileCoordinate... tiles) {
		if (tiles == null || tiles.length < 1)
			return false;

		Collections.addAll(pendingTiles, tiles);
		// The progress total counts only tiles that still have to be downloaded.
		removeCachedTiles(pendingTiles);

		totalTileCount = pendingTiles.size();
		if (totalTileCount == 0) {
			return true;
		}

		ExecutorService executor = Executors.newFixedThreadPool(3);
		for (int i = 0; i < 3; i++) {
			executor.execute(new TileDownloadWorker());
		}

		try {
			executor.shutdown();
			// Waits for the workers to finish; the progress and finish callbacks come from
			// AsyncTask.
			if (!executor.awaitTermination(12, TimeUnit.HOURS)) {
				executor.shutdownNow();
				if (!executor.awaitTermination(60, TimeUnit.SECONDS))
					LoggerFacade.verbose("dradatro", "Pool did not terminate");
			}
		} catch (InterruptedException ie) {
			// ignored
		}

		executor.shutdown();

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		int result = progress[0];
		if (listener != null) {
			listener.onProgress(result);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result == null) {
			result = false;
		}
		if (listener != null) {
			listener.onFinished(result);
		}
	}

	private class TileDownloadWorker implements Runnable {

		@Override
		public void run() {
			TileCoordinate tile;
			// This emptiness check runs outside the lock, so another worker can take the last tile
			// first and remove(0) then throws; the catch block below handles that throw.
			while (!pendingTiles.isEmpty() && !isCancelled()) {
				synchronized (pendingTiles) {
					tile = pendingTiles.remove(0);
				}

				if (tile == null)
					continue;

				synchronized (activeTiles) {
					activeTiles.add(tile);
				}

				try {
					InputStream is = loadTile(tile);
					if (is != null) {
						ContentProviderDataManager.getInstance(appContext).saveTraceBlob(MapTileUtils.toTileKey(tile), readBytes(is), tileSource.getMapSource().getId(), true);
					}

					// The tile this worker holds still counts as active here, so it is subtracted.
					// Example: 10 total, 4 pending, 2 active gives (1 - 5/10) * 100 = 50.
					int progress = (int) ((1 - (float) (pendingTiles.size() + (activeTiles.size() - 1)) / (float) totalTileCount) * 100);
					publishProgress(progress);

					synchronized (activeTiles) {
						activeTiles.remove(tile);
					}
				} catch (Throwable t) {
					LegacyLogger.logException("dradatro",
							"DownloadMapTileTask::run, error while loading tile", t);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// put the tile back to retry it later
					synchronized (pendingTiles) {
						// A failed tile goes back to the end of the queue and is retried after the
						// others, with no limit on how many times.
						pendingTiles.add(tile);
					}
					synchronized (activeTiles) {
						activeTiles.remove(tile);
					}
				}
			}
		}
	}

	/**
	 * Returns the tile's bytes held in memory, so the response stream can be closed before they
	 * are used; returns null when the status is not OK or there is no body.
	 */
	private final InputStream loadTile(TileCoordinate tile) throws Throwable {
		if (tileSource == null)
			return null;

		// A new client is built for every tile, each with 5 second connect and read timeouts.
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.connectTimeout(5_000L, TimeUnit.MILLISECONDS)
				.readTimeout(5_000L, TimeUnit.MILLISECONDS)
				.build();

		InputStream is = null;
		OutputStream os = null;

		try {
			String url = tileSource.buildBulkUrl(tile.getX(), tile.getY(), tile.getZoom()).toString();
			if (!TextUtils.isEmpty(url)) {
				Request okRequest = new Request.Builder().url(url).get().build();
				Response response = httpClient.newCall(okRequest).execute();

				int statusCode = response.code();
				String responseString = response.message();

				if (statusCode != HttpURLConnection.HTTP_OK) {
					LoggerFacade.verbose("dradatro", "DownloadMapTileTask::loadTile, Problem downloading MapTile status: " + statusCode + " tile: " + tile + " HTTP response: " + responseString);
				} else if (response.body() == null) {
					LoggerFacade.verbose("dradatro", "DownloadMapTileTask::loadTile, No content downloading MapTile: " + tile);
				} else {
					is = response.body().byteStream();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					os = new BufferedOutputStream(baos, 8 * 1024);

					SessionUtils.copyStream(is, os);
					os.flush();
					byte[] data = baos.toByteArray();

					return new ByteArrayInputStream(data);
				}
			}
		} catch (UnknownHostException e) {
			LoggerFacade.verbose("dradatro", "DownloadMapTileTask::loadTile, UnknownHostException downloading MapTile: " + tile + " : " + e);
			// The exception is rethrown so the worker puts the tile back in the queue.
			throw e;
		} catch (FileNotFoundException e) {
			LoggerFacade.verbose("dradatro", "DownloadMapTileTask::loadTile, Tile not found: " + tile + " : " + e);
			throw e;
		} catch (IOException e) {
			LoggerFacade.verbose("dradatro", "DownloadMapTileTask::loadTile, IOException downloading MapTile: " + tile + " : " + e);
			throw e;
		} catch (Throwable e) {
			LegacyLogger.logError("dradatro",
					"DownloadMapTileTask::loadTile, Error downloading MapTile: " + tile, e);
			throw e;
		} finally {
			SessionUtils.closeQuietly(is);
			SessionUtils.closeQuietly(os);
		}

		return null;
	}

	/**
	 * Returns null on a read failure, and that null is passed on to saveTraceBlob.
	 */
	private final byte[] readBytes(InputStream is) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			byte[] buffer = new byte[8 * 1024];
			int readBytes = 0;

			while ((readBytes = is.read(buffer)) != -1) {
				stream.write(buffer, 0, readBytes);
			}

			return stream.toByteArray();
		} catch (Exception e) {
			LegacyLogger
					.logException("dradatro",
							"MapTileUtils::getBlobFromTileInputStream, saveFile, Ex: " + e.getMessage(), e);
		}

		return null;
	}

	private final void removeCachedTiles(List<TileCoordinate> tiles) {
		List<Long> cachedTileIds = new LinkedList<Long>();
		// The cached keys are loaded for this map source only.
		long[] cachedTileKeys = ContentProviderDataManager.getInstance(appContext).getIdsByShoe(tileSource.getMapSource().getId());
		for (long cachedKey : cachedTileKeys) {
			cachedTileIds.add(cachedKey);
		}

		List<TileCoordinate> cachedTiles = new LinkedList<TileCoordinate>();
		for (TileCoordinate tile : tiles) {
			// A LinkedList makes each contains check a linear scan, so this costs pending tiles
			// times cached tiles.
			if (cachedTileIds.contains(MapTileUtils.toTileKey(tile))) {
				cachedTiles.add(tile);
			}
		}
		tiles.removeAll(cachedTiles);
	}
}
