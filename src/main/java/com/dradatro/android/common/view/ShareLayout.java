/*
 * Configures a sliding panel for sharing. It binds the panel's views, returns a third of its
 * height as the target offset, and wires a FAB that triggers sharing. showSharingOptions places a
 * SharingFragment in the content container and, if the passed options enable it, shows an image
 * above it, either from a resource or from a URL.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.R;
import com.dradatro.android.common.avatar.SharingFragment;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.view.FloatingActionButton;
import com.dradatro.android.user.UserSettings2;

/**
 * Sliding panel layout that shows the sharing fragment, optionally with an image on top.
 *
 */
public class ShareLayout extends SlidingPanelLayout {

    /**
     * Instantiates a new ShareLayout.
     * @param context the context
     * @param attrs the attributes
     * @param defStyle the defStyle
     */
    public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new ShareLayout.
     * @param context the context
     * @param attrs the attributes
     */
    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new ShareLayout.
     * @param context the context
     */
    public ShareLayout(Context context) {
        super(context);
    }

    @Override
    protected int getTargetOffset(int height) {
        // Integer division, so for example a height of 1000 gives 333.
        return height / 3;
    }

    @Override
	protected boolean hasFab() {
		return true;
	}

    @Override
    protected boolean hasScrollableContent() {
        return true;
    }

    @Override
    protected OnClickListener getFabOnClickListener() {
        // The cast relies on fragment holding the SharingFragment that showSharingOptions creates.
        return new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((SharingFragment) fragment).share();
            }
        };
    }

    @Override
    protected void findViews() {
        // Assigns the inherited panel fields from this layout's children. If an id is absent from
        // the inflated layout, its field stays null.
        contentPanel = findViewById(R.id.fragment_session_detail_sharing);
        fab = (FloatingActionButton)findViewById(R.id.fragment_session_detail_sharing_floating_action_button);
        overlayView = findViewById(R.id.fragment_session_detail_sharing_content_overlay);
        imageView = (ImageView)findViewById(R.id.fragment_session_detail_sharing_image);
    }

	public void showSharingOptions(FragmentManager fragmentManager, Bundle args) {
		// Reset first, so a call without enabled options does not keep the image layout of an
		// earlier call.
		imageAtTop = false;
		fragment = SharingFragment.newInstance(args);
		fragmentManager.beginTransaction().replace(R.id.fragment_session_detail_sharing, fragment).commit();

		if (args != null && args.containsKey("sharingOptions")) {
			SharingOptions options = (SharingOptions) args.getSerializable("sharingOptions");
			if (options.enabled) {
				imageAtTop = true;
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(options.scaleType);

				// A non-positive maxImageHeight leaves the current limit in place.
				if (options.maxImageHeight > 0) {
					setMaxImageHeight(options.maxImageHeight);
				}

				// Any imageResource other than 16777215 is shown directly. Exactly that value
				// loads imageUrl with Glide instead.
				if (options.imageResource != 16777215) {
					imageView.setImageResource(options.imageResource);
				} else {
					String userAvatarCacheBuster = String.valueOf(UserSettings2.getInstance().avatarUpdatedAt.get());
					// The signature is the current time, so each load gets a new cache key and
					// never reuses a cached bitmap.
					Glide.with(getContext())
							.load(options.imageUrl)
							.asBitmap()
                            .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis())))
							.into(imageView);
				}
			}
		}
	}
}
