package com.dradatro.android.activities.base;

import android.os.Bundle;
import android.view.View;

import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.mvp.presenter.PresentableModel;
import com.dradatro.android.mvp.presenter2.BasePresenter;

/**
 * A screen run by a presenter. The subclass makes its {@link PresentableModel} once (it survives
 * configuration changes) and gets it back in {@link #onPresentableModelCreated} after its own
 * onCreate has set up the views; there it obtains the {@link #presenter} and attaches itself. The
 * presenter is detached when the screen goes and destroyed when it finishes for good.
 */
public abstract class PresenterActivity extends BaseFragmentActivity
{
    /** Set by the subclass (usually injected) in onPresentableModelCreated. */
    public BasePresenter<?> presenter;

    private PresentableModel presentableModel;

    public abstract PresentableModel createPresentableModel();

    public abstract void onPresentableModelCreated(PresentableModel presentableModel);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Object retained = getLastCustomNonConfigurationInstance();
        presentableModel = retained instanceof PresentableModel ? (PresentableModel) retained : createPresentableModel();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        onPresentableModelCreated(presentableModel);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        return presentableModel;
    }

    /** Inflates the layout as this screen's content and returns its root. */
    protected View inflateContentView(int layoutId)
    {
        return inflateContent(layoutId);
    }

    @Override
    protected void onDestroy()
    {
        if (presenter != null)
        {
            presenter.onViewDetached();
            if (isFinishing())
            {
                presenter.destroy();
            }
        }
        super.onDestroy();
    }
}
