package com.dradatro.android.common.ui.util;

import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import com.dradatro.android.webservice.callbacks.NetworkListener;

class RegistrationHelper$4 implements NetworkListener {

	final RegistrationHelper outer;

	RegistrationHelper$4(RegistrationHelper outer) {
		this.outer = outer;
	}
	
	@Override
	public void onSuccess(final int resultCode, final Object data) {
		// The local file URL stays in place unless the server returns an avatar URL; upload errors
		// are ignored.
		if (data != null && data instanceof UploadAvatarResponse) {
			if (((UploadAvatarResponse)data).getAvatarUrl() != null)
				outer.user.avatarUrl.set(((UploadAvatarResponse)data).getAvatarUrl());
		}
	}
	
	@Override
	public void onError(final int resultCode, final Exception e, final String data) {}
}
