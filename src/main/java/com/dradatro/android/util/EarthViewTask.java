/*
 * An AsyncTask that shows a progress dialog tagged "loading-earthview" before it runs. Subclasses
 * supply doInBackground and getActivity. Afterwards the task dismisses that dialog by its tag and,
 * on a true result, starts the viewer intent built from the output file. A false result shows a
 * warning dialog. setFileName places the output file in the app cache path, which is captured when
 * the task is constructed.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.fragments.ProgressDialogFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

import java.io.File;

public abstract class EarthViewTask<T> extends AsyncTask<T, Void, Boolean> {

    /**
     * Resolved once in the constructor, so the task keeps only the path and not the context.
     */
    private final String cacheDirectory;

    private File outputFile;

    abstract FragmentActivity getActivity();

    public EarthViewTask(Context context) {
        cacheDirectory = FileUtil.getAppCachePath(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(R.string.launching, false);
        // This tag must match the lookup in onPostExecute, or the dialog will not be dismissed.
        dialog.show(getActivity().getSupportFragmentManager(), "loading-earthview");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (getActivity() != null) {
            Fragment previousFragment = getActivity().getSupportFragmentManager().findFragmentByTag("loading-earthview");
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state.
            if (previousFragment != null && previousFragment instanceof DialogFragment) {
                ((DialogFragment) previousFragment).dismissAllowingStateLoss();
            }
        }

        // Unlike dismissal, these branches call getActivity without a null check. Failures when
        // starting the viewer show a warning if the activity is still there.
        if (result) {
            try {
                // The intent uses outputFile, so setFileName has to be called before the task
                // finishes.
                Intent intent = DradatroUtils.createEarthIntent(this.outputFile);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                if (getActivity() != null) {
                    DradatroDialogs.createDialog(getActivity(), R.string.warning, R.string.app_internal_error,
                            R.string.ok).show();
                }
            }
        } else {
            DradatroDialogs.createDialog(getActivity(), R.string.warning, R.string.app_internal_error,
                    R.string.ok).show();
        }
    }

    /**
     * Resolves the name against the cache directory; calling it again replaces the earlier file.
     */
    public final void setFileName(String fileName) {
        outputFile = new File(cacheDirectory, fileName);
    }

    public final File getFile() {
        return outputFile;
    }
}
