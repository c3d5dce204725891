package com.lf.api.controller;

/**
 * Class which wraps up a byte[] with a 'length' field which means it can be used
 * to hold a byte[] which is not all filled up.
 */
public class ByteArrayHolder 
{
	public byte[] data;
	/**
	 * Only the first length entries of data hold content; the rest of the array is spare capacity.
	 */
	public int length;
}
