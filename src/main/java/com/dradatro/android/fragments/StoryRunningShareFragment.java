/*
 * Shows a dialog for sharing a finished story run, with its header image and title taken from the
 * run's stored record. onCreate reads the run id and creates a StoryRunSharingHelper that reports
 * back to this fragment. onCreateView inflates and binds the layout, wires the click handlers and
 * starts loader 0, whose cursor supplies storyRunKey in onLoadFinished. Every share click needs
 * that key, so the share buttons do nothing until a row has loaded. The helper's onProgress,
 * onMessage and onFinished callbacks switch the Twitter and Facebook entries between a share icon,
 * a spinner and a done mark.
 */
package com.dradatro.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.SharingProgressListener;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.StoryRunSharingHelper;

public class StoryRunningShareFragment extends DialogFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, SharingProgressListener {
  View rootView;
  TextView congratulationText;
  TextView doneButton;
  RelativeLayout shareContainer;
  RelativeLayout facebookContainer;
  RelativeLayout gplusContainer;
  RelativeLayout twitterContainer;
  ImageView headerImage;

  private int runId;
  private StoryRunSharingHelper sharingHelper;
  /**
   * Stays null until onLoadFinished reads a row; onClick checks it before any share.
   */
  private String storyRunKey;

  /**
   * The run id goes into the arguments Bundle under "id", which is where onCreate reads it.
   */
  public static StoryRunningShareFragment newInstance(int id) {
    final StoryRunningShareFragment fragment = new StoryRunningShareFragment();
    final Bundle args = new Bundle();
    args.putInt("id", id);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This assumes the fragment came from newInstance; without arguments, getArguments returns
    // null and this line throws.
    this.runId = getArguments().getInt("id");
    this.sharingHelper = new StoryRunSharingHelper(getActivity());
    this.sharingHelper.setSharingProgressListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Removes the dialog's title bar and background before the content is shown, so only the
    // inflated layout is visible.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(null);

    rootView = inflater.inflate(R.layout.fragment_story_running_share, container, false);
    // Binding must come before the setOnClickListener calls below, which would otherwise hit null
    // fields.
    Views.inject(this, rootView);

    gplusContainer.setOnClickListener(this);
    facebookContainer.setOnClickListener(this);
    twitterContainer.setOnClickListener(this);
    shareContainer.setOnClickListener(this);
    doneButton.setOnClickListener(this);

    // Loader id 0 must match the checks in onCreateLoader and onLoadFinished. The args Bundle is
    // passed along, but the URI is built from runId.
    getLoaderManager().initLoader(0, getArguments(), this);
    return rootView;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    if (id == 0) {
      // For runId 5, this queries CONTENT_URI_STORY_RUN with "/5" appended; the null projection
      // returns all columns.
      return new CursorLoader(getActivity(), StoryRunningFacade.CONTENT_URI_STORY_RUN.buildUpon().appendPath(String.valueOf(runId)).build(), null, null, null, null);
    } else {
      return null;
    }
  }

  @Override
  public void onLoadFinished(Loader loader, Object object) {
    Cursor cursor = (Cursor) object;
    // Nothing changes if the view is gone, the cursor is null or the cursor is empty (moveToFirst
    // returns false).
    if (loader.getId() == 0 && rootView != null && cursor != null && cursor.moveToFirst()) {
      storyRunKey = cursor.getString(cursor.getColumnIndex("story_run_key"));
      // For a key "k", this looks up the string "k_shareTitle" and the drawable "img_k".
      // getIdentifier returns 0 when a name does not exist.
      int titleId = getResources().getIdentifier(storyRunKey + "_shareTitle", "string", getActivity().getPackageName());
      String imageName = "img_" + storyRunKey;
      int imageId = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
      headerImage.setImageResource(imageId);
      // Without a matching title string, the layout's own text stays in place.
      if (titleId != 0) {
        congratulationText.setText(titleId);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fragment_story_running_share_done_button: {
        if (getDialog() != null && getDialog().isShowing()) {
          getDialog().dismiss();
        }
        break;
      }
      case R.id.fragment_story_running_share_share_container: {
        // A null key means the loader has not yet delivered a row, so the click is ignored.
        if (storyRunKey != null) {
          // As in onLoadFinished, a 0 id is checked; a key with no "_shareTitle" string passes no
          // message, so the sharing helper uses the story's title.
          int titleId = getResources().getIdentifier(storyRunKey + "_shareTitle", "string", getActivity().getPackageName());
          String message = titleId != 0 ? getString(titleId) : null;
          sharingHelper.shareGeneric(storyRunKey, true, message);
        }
        break;
      }
      case R.id.fragment_story_running_share_facebook_container: {
        if (storyRunKey != null) {
          sharingHelper.shareOnFacebook(storyRunKey, true);
        }
        break;
      }
      case R.id.fragment_story_running_share_gplus_container: {
        if (storyRunKey != null) {
          sharingHelper.shareOnGooglePlus(storyRunKey, true);
        }
        break;
      }
      case R.id.fragment_story_running_share_twitter_container: {
        if (storyRunKey != null) {
          sharingHelper.shareOnTwitter(storyRunKey, true);
        }
        break;
      }
    }
  }

  @Override
  public final void onProgress(int type) {
    updateShareState(type, true, false);
  }

  // type 4 is Twitter, type 8 is Facebook; other types have no state views
  private void updateShareState(int type, boolean progress, boolean finished) {
    ProgressBar progressBar;
    ImageView doneImage;
    ColoredImageView shareImage;
    switch (type) {
      case 4: {
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_story_running_share_twitter_progress);
        doneImage = (ImageView) rootView.findViewById(R.id.fragment_story_running_share_twitter_done);
        shareImage = (ColoredImageView) rootView.findViewById(R.id.fragment_story_running_share_twitter);
        break;
      }
      case 8: {
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_story_running_share_facebook_progress);
        doneImage = (ImageView) rootView.findViewById(R.id.fragment_story_running_share_facebook_done);
        shareImage = (ColoredImageView) rootView.findViewById(R.id.fragment_story_running_share_facebook);
        break;
      }
      default: {
        return;
      }
    }
    if (progress) {
      progressBar.setVisibility(ProgressBar.VISIBLE);
      doneImage.setVisibility(ImageView.GONE);
      shareImage.setVisibility(ColoredImageView.GONE);
    } else if (finished) {
      doneImage.setVisibility(ImageView.VISIBLE);
      progressBar.setVisibility(ProgressBar.GONE);
      shareImage.setVisibility(ColoredImageView.GONE);
    } else {
      progressBar.setVisibility(ProgressBar.GONE);
      doneImage.setVisibility(ImageView.GONE);
      shareImage.setVisibility(ColoredImageView.VISIBLE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every activity result goes to FacebookApp before the default handling.
    FacebookApp.handleActivityResult(getActivity(), requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onFinished(int type, boolean success, String message) {
    // Only types 8 and 4 react to success: their container loses its click listener, so that
    // network cannot be tapped again, and the done mark is shown. Success for any other type
    // returns early. A failure with a message restores the share icon, while a failure with a null
    // message leaves the current state, such as a running spinner.
    if (success) {
      switch (type) {
        case 8: {
          facebookContainer.setOnClickListener(null);
          break;
        }
        case 4: {
          twitterContainer.setOnClickListener(null);
          break;
        }
        default: {
          return;
        }
      }
      updateShareState(type, false, true);
    } else if (message != null) {
      updateShareState(type, false, false);
    }
  }

  @Override
  public final void onMessage(int type, String message) {
    // The message text is not used; any message for type 4 or 8 puts the share icon back.
    updateShareState(type, false, false);
  }
}
