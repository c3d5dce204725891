package com.lf.api.controller.usb;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reader used for testing which reads from the given input
 * and discards the output stream.
 */
public class MockDataReader extends DeviceReaderWriter
{
	private long startTime;
	
	public MockDataReader(FileInputStream input, FileOutputStream output)
	{
		// The output argument is dropped, so the inherited writeCommand would fail on a null
		// stream.
		super(input, null);
		startTime = System.currentTimeMillis();
	}
	
	
}
