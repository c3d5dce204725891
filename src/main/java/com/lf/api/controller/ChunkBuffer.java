/*
 * Pairs a public byte array with a public int length, with no logic.
 */
package com.lf.api.controller;

public class ChunkBuffer {
	public byte[] data;
	public int length;
}
