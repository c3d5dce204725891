package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Base of the ActionBarSherlock screens (login, registration, leaderboard, drawer screens): the
 * Sherlock action bar and support fragments, a modal progress dialog, a loading indicator laid
 * over the content, and the {@link ActivityHost} state (started, task queue) that behaviour rules
 * use.
 */
public abstract class DradatroBaseFragmentActivity extends SherlockFragmentActivity implements ActivityHost
{
    private TaskQueue taskQueue;
    private boolean started;
    private boolean inFocus;
    private ProgressDialog progressDialog;
    private ProgressBar loadingIndicator;
    /** Show calls not yet matched by a hide; the indicator shows while it is above zero. */
    private int loadingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        taskQueue = new TaskQueue(new Handler());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        started = true;
        taskQueue.setActive(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        started = false;
        taskQueue.clear();
        taskQueue.setActive(false);
    }

    @Override
    protected void onDestroy()
    {
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        inFocus = hasFocus;
    }

    /** Hook for screens with a done/discard bar: the done button was pressed. */
    public void onDoneClicked()
    {
    }

    /** Hook for screens with a done/discard bar: the discard button was pressed. */
    public void onDiscardClicked()
    {
    }

    /** Hook called by screens once their content view is bound and set up. */
    protected void onContentViewBound()
    {
    }

    /** True while this screen's window has the focus (no dialog or other window above it). */
    public boolean isInFocus()
    {
        return inFocus;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public boolean isStarted()
    {
        return started && !isFinishing();
    }

    @Override
    public TaskQueue getTaskQueue()
    {
        return taskQueue;
    }

    /** Shows a modal "please wait" dialog; callable from any thread. */
    public void showProgressDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isFinishing())
                {
                    return;
                }
                if (progressDialog == null)
                {
                    progressDialog = new ProgressDialog(DradatroBaseFragmentActivity.this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.please_wait));
                }
                if (!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }
        });
    }

    public void hideProgressDialog()
    {
        dismissProgressDialog();
    }

    /** Closes the dialog of {@link #showProgressDialog()}; callable from any thread. */
    public void dismissProgressDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    try
                    {
                        progressDialog.dismiss();
                    }
                    catch (IllegalArgumentException e)
                    {
                        // window already gone with the activity
                    }
                }
            }
        });
    }

    /** Shows that the screen is busy: the spinner of {@link #showLoadingIndicator()}. */
    public void showProgress()
    {
        showLoadingIndicator();
    }

    public void hideProgress()
    {
        hideLoadingIndicator();
    }

    /** Shows a spinner over the content without blocking it; pairs with hideLoadingIndicator. */
    public void showLoadingIndicator()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadingCount++;
                updateLoadingIndicator();
            }
        });
    }

    public void hideLoadingIndicator()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (loadingCount > 0)
                {
                    loadingCount--;
                }
                updateLoadingIndicator();
            }
        });
    }

    public void showProgressIndicator()
    {
        showLoadingIndicator();
    }

    public void hideProgressIndicator()
    {
        hideLoadingIndicator();
    }

    private void updateLoadingIndicator()
    {
        if (loadingIndicator != null && loadingIndicator.getParent() == null)
        {
            // the content was replaced (setContentView) since the spinner was added
            loadingIndicator = null;
        }
        if (loadingIndicator == null)
        {
            if (loadingCount == 0)
            {
                return;
            }
            View content = findViewById(android.R.id.content);
            if (!(content instanceof FrameLayout))
            {
                return;
            }
            loadingIndicator = new ProgressBar(this);
            loadingIndicator.setIndeterminate(true);
            ((ViewGroup) content).addView(loadingIndicator, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        else
        {
            // keep it above views added since
            loadingIndicator.bringToFront();
        }
        loadingIndicator.setVisibility(loadingCount > 0 ? View.VISIBLE : View.GONE);
    }
}
