/*
 * Runnable that logs a fixed verbose message and then passes the engine's current result to the
 * engine's callback.
 */
package com.apptimize;

class ResultDispatcher implements Runnable {

	// Kept XOR-masked and unmasked when the class loads.
	private static final String tag = decode("");
	final ApptimizeEngine engine;

	ResultDispatcher(ApptimizeEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		Log2.verbose(ApptimizeEngine.TAG, tag);
		engine.callback.onResult(engine.getResult());
	}

	/**
	 * XORs each character with the key entry at index i mod 5, so the sixth character reuses the
	 * first key value; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] key = {29, 98, 109, 33, 112};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
