package com.dradatro.android.common.util.net;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.webservice.callbacks.ProgressListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a background thread, buffering up to roughly 128 KB in memory
 * between writes to the file.
 */
public class DownloadManager extends AsyncTask {

	private Context context = null;
	private ProgressListener listener = null;

	private HttpURLConnection connection = null;
	private BufferedInputStream inputStream = null;
	private ByteArrayOutputStream buffer = null;

	private int bytesRead = 0;

	private String filePath = null;
	private int retryCount = 0;

	private int bufferedBytes = 0;

	/**
	 * Set to the server's Content-Length; zero or negative aborts the download.
	 */
	private double contentLength = -1;

	// 0 = running, 1 = done, 2 = canceled
	private volatile int state = 0;

	private boolean useInternalStorage = false; // set to true if the files should be saved in the internal memory!
	
	@Override
	protected Object doInBackground(Object[] params) {
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// result is the Boolean returned from download; success is reported only when the state
		// reached 1.
		if (!((Boolean) result)) {
			if (listener != null) {
				listener.onError(-1, null, "not successful, onPostExecute");
			}
		} else if (state == 1) {
			if (listener != null) {
				listener.updateProgress(100);
				listener.onSuccess(1, filePath);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		Integer[] integers = (Integer[]) progress;
		if (integers != null && integers.length >= 2 && integers[0] != null && integers[1] != null) {
			if (listener != null) {
				// Only two-element arrays give a percentage, e.g. 512 of 2048 bytes gives 25. The
				// single-value publications are ignored here.
				listener.updateProgress((int) (((float) integers[0] / (float) integers[1]) * 100));
			}
		}
	}

	public DownloadManager(Context c, ProgressListener li) {
		super();

		connection = null;
		contentLength = 0;
		// initialize the state for each and every item (file) which is downloaded...
		state = 0;

		listener = li;
		context = c;
	}

	/**
	 * @param params the url, optionally followed by a target directory and a file name
	 * @return true if the download finished
	 */
	private Boolean download(String... params) {
		// check params
		if (params == null || params.length == 0)
			return false;

		/** first check the external storage! **/
		if (params.length == 1) {
			// the second parameter which should indicate the directory of the file is not available, so save it to the external storage in tmp dir!
			if (FileUtil.isExternalStorageWritable()) {
				// >> external memory available!
				filePath = FileUtil.getExternalStoragePath() + "/tmp" + params[0].substring(params[0].lastIndexOf("/"));
			} else if (!useInternalStorage) {
				// publish a FileNotFoundException and return FALSE
				if (listener != null) {
					listener.onError(-4, new FileNotFoundException("could not find external storage!"), "could not find external storage");
				}

				return false;
			}
		} else if (params.length == 2) {
			// the second parameter should be a directory, so build the new file path by adding a file name (from the url) to the directory
			filePath = params[1] + params[0].substring(params[0].lastIndexOf("/"));
		} else {
			// three or more parameters
			// build the new file path by adding the filename to the directory!
			filePath = params[1] + File.separator + params[2];
		}

		// Internal storage keeps only the last path segment, placed inside the cache directory.
		if (useInternalStorage) {
			// only use the filename (from the download URL), because the filePath will be automatically created inside the local cache dir!!
			filePath = FileUtil.getCacheDirPath(context) + filePath.substring(filePath.lastIndexOf("/"));
		} else {
			// check if the external storage is available
			if (FileUtil.isExternalStorageWritable()) {
				//delete previous files
				FileUtil.deleteFile(filePath);
			} else {
				if (listener != null) {
					listener.onError(-4, new FileNotFoundException("could not find external storage!"), "could not find external storage");
				}

				return false;
			}
		}

		try {
			if (CommonUtils.isNetworkAvailable(context)) {
				// first update with 0%, the real value will be set as soon as the content length arrives
				this.publishProgress(new Integer[] { 0 });

				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				contentLength = connection.getContentLength();	// contentLength is set here!

				// check if the requested file is valid
				if (contentLength <= 0) {
					if (listener != null) {
						listener.onError(-3, new Exception("FileNotFound"), "the requested file (url) is not valid!");
					}
					return false;
				}

				//create new Buffer (every time it is needed!
				buffer = new ByteArrayOutputStream(128 * 1024 + 1024);

				connection.connect();
				inputStream = new BufferedInputStream(connection.getInputStream());

				// counts the downloaded bytes
				int bytesReadTotal = 0;

				/** actual download process **/
				while (state == 0) {

					byte[] tmpBuffer = null;

					// Once fewer than 1 KB of space is left in the 128 KB window, the buffer is
					// flushed, unless the total read so far still leaves room for a larger last
					// read.
					if ((1024 * 128) - bufferedBytes <= 1024) {
						//the buffer is almost full (128kb)
						if ((1024 * 128) - bytesReadTotal > 1024) {
							tmpBuffer = new byte[(1024 * 128) - bytesReadTotal];
						} else {
							//write buffer to file
							if(flushToFile()) {
								// A failed flush keeps the data and the count, so the next pass
								// retries the write.
								bufferedBytes = 0;
							}

							tmpBuffer = new byte[1024];
						}
					} else {
						tmpBuffer = new byte[1024];
					}

					bytesRead = inputStream.read(tmpBuffer);
					if (bytesRead == -1) {
						//publish 100 percent
						this.publishProgress(new Integer[] { 100 });
						break;
					}

					// Write to buffer:
					buffer.write(tmpBuffer, 0, bytesRead);
					buffer.flush();

					// calculate the total and buffered bytes written to the buffer
					bufferedBytes += bytesRead;
					bytesReadTotal += bytesRead;

					//send the progress to the listeners:
					this.publishProgress(new Integer[] { bytesReadTotal, (int) contentLength });
				}

				// Check how the download finished and ensure that the file will be deleted if it was not the "regular way" finished
				if (state == 0) {
					// state [0] = RUNNING > ALL ok!
					state = 1;
				} else if (state == 2) {
					// this means someone called cancel > means the download was canceled > the complete file has to be deleted!
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
					//inform the delegated class:
					if (listener != null) {
						listener.onError(0, new Exception("canceled"), "canceled");
					}
					//return FALSE, because the download was canceled!
					return false;
				}

				/** write all the content left in the buffer to the destination file! **/
				return flushToFile();

			} else {
				// no open connection available!
				if (listener != null) {
					listener.onError(-1, new Exception("no connection"), "no connection");
				}
			}

		} catch (Exception e) {
			if (listener != null) {
				listener.onError(-2, e, "Exception");
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return false;
	}

	/**
	 * Writes the content of the buffer to the download file.
	 *
	 * @return true if the content was successfully written to the file.
	 */
	private boolean flushToFile() {
		boolean writeWorked = true;

		try {
			buffer.flush();
			FileOutputStream fos = new FileOutputStream(filePath, true);
			try {
				fos.write(buffer.toByteArray());
			} finally {
				fos.close();
			}
			//reset buffer count:
			buffer.reset();
			//reset download buffer fails:
			retryCount = 0;
		} catch (IOException e) {
			writeWorked = false;
			//increase retry count:
			retryCount++;
			//more than 3 failed tries to write the buffer to the disk > cancel the download
			if (retryCount > 3) {
				this.cancelDownload();
			}
		}

		return writeWorked;
	}

	/**
	 * Broadcasts the state to cancel the download. The saved (temporarily) file will automatically be deleted.
	 */
	public final void cancelDownload() {
		state = 2;	// 2 defines # canceled!
		// Does not interrupt; the loop stops at its next state check.
		super.cancel(false);
	}
}
