package com.dradatro.android.common.ui.util;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.dradatro.android.common.ui.R;
import com.dradatro.android.common.util.net.LoginNetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;

class RegistrationHelper$2 extends LoginNetworkListener {

	final RegistrationHelper outer;

	RegistrationHelper$2(RegistrationHelper outer) {
		this.outer = outer;
	}

	@Override
	protected final void handleLoginSuccess() {
		outer.user.email.set(outer.request.getEmail());
		outer.user.password.set(outer.request.getPassword());
		
		if(outer.avatarPath != null) {
			final File avaratImage = new File(outer.avatarPath);
			
			if(avaratImage.exists()) {
				// The local file URL is set first so cached images for that URL can be dropped
				// before the upload replaces it.
				outer.user.avatarUrl.set("file:///" + outer.avatarPath);

				// drop the cached copies of the previous avatar
				final File f = ImageLoader.getInstance().getDiscCache().get(outer.user.avatarUrl.get());
				if (f.exists())
					f.delete();
				MemoryCacheUtil.removeFromCache(outer.user.avatarUrl.get(), ImageLoader.getInstance().getMemoryCache());
				
            	Webservice.uploadAvatar(outer.user.id.get(), WebserviceDataWrapper.getUploadAvatarHelper(avaratImage), new RegistrationHelper$4(outer));
			}
		}

		// Profile fetch runs whether or not an avatar was uploaded; success is reported only after
		// it.
		Webservice.getMe(WebserviceDataWrapper.getMeHelper(0L), new RegistrationHelper$3(outer));
	}

	@Override
	protected final void handleLoginError(int errorCode, int resultCode) {
		outer.listener.onRegistrationFailed();
		showErrorDialog(outer.activity, errorCode, resultCode, R.string.ok);
	}
}
