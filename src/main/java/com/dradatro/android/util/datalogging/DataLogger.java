package com.dradatro.android.util.datalogging;

import android.text.TextUtils;

import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DataLogger
{
	// class variables
	private FileWriter writer;

	// protected methods
	protected abstract String createHeader();

	/**
	 * Determines if the logger is active or inactive. Disabled by default; subclasses override this, e.g. to check a
	 * settings flag.
	 */
	protected boolean isEnabled()
	{
		return false;
	}

	// constructor
	public DataLogger(final String path, final String filetype)
	{
		// The virtual isEnabled() is called from this constructor before any subclass fields are
		// set, so an override must not depend on its own instance state.
		if (!isEnabled())
		{
			return;
		}

		final String useFiletype = (TextUtils.isEmpty(filetype) ? ".txt" : filetype);
		try
		{
			// generate file name suffix from the current time
			final String filenameSuffix = "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + useFiletype;

			final File file = new File(path + filenameSuffix);

			// open log file in append mode and write the header
			writer = new FileWriter(file, true);
			write(createHeader());
		}
		catch (Exception ex)
		{
			LegacyLogger.error("DataLogging", "Could not init data logging", ex);
		}
	}

	public final boolean write(final String text)
	{
		// A disabled logger reports success so callers need no check of their own; false means
		// only a failure to open or to write.
		if (!isEnabled())
		{
			return true;
		}
		if (writer == null)
		{
			// could not init writer
			return false;
		}

		try
		{
			String textToWrite = text;
			if (textToWrite == null)
			{
				// A null text writes a lone line break.
				textToWrite = "\n";
			}

			// write to text file
			writer.write(textToWrite);
			// Flushing after every write keeps rows on disk if the process dies without close().
			writer.flush();
		}
		catch (Exception ex)
		{
			LoggerFacade.error("dradatro", "DataLogging::" + ex.toString());
			return false;
		}
		return true;
	}

	public boolean close()
	{
		if (writer != null)
		{
			try
			{
				writer.flush();
				writer.close();
				writer = null;
			}
			catch (Exception ex)
			{
				LoggerFacade.error("dradatro", "DataLogging::" + ex.toString());
				return false;
			}
		}
		return true;
	}
}
