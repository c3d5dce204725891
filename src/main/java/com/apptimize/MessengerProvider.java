package com.apptimize;

import android.os.Messenger;

/**
 * Hands out the current messenger on behalf of the service.
 */
class MessengerProvider implements BinderProvider {

	final ApptimizeService service;

	MessengerProvider(ApptimizeService service) {
		this.service = service;
	}

	public Messenger getMessenger() {
		Messenger messenger = Apptimize.getInstance().getMessenger();

		if (messenger == null) {
			Log2.warn(ApptimizeService.TAG, warning);
		}

		return messenger;
	}

	@Override
	public Object getBinder() {
		return getMessenger();
	}

	// Kept XOR-masked and unmasked when the class loads.
	private static final String warning = decode("");

	private static String decode(String encoded) {
		char[] key = {70, 127, 17, 90, 77};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
