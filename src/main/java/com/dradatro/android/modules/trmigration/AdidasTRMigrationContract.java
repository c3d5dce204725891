package com.dradatro.android.modules.trmigration;

import android.support.annotation.StringRes;

import com.dradatro.android.mvp.view.MvpView;

public interface AdidasTRMigrationContract {

    interface View extends MvpView {

        void showRetry();

        void showContent();

        void hideKeyboard();

        void setTitle(@StringRes int titleId);

        void showMessage(@StringRes int textResId);

        void setProgressVisible(boolean progressVisible);

        void setProgress(int progress);

        void showSuccess();

        void hideDialog();

        void clearInput();

        void showHelp();

        void showAuthorization();

        void closeScreen();

        void setSubHeadVisibility(int visibility);

    }

    /**
     * Binds the presenter base to the View interface so it can build a proxy of that type.
     */
    abstract class BasePresenter extends com.dradatro.android.mvp.presenter2.BasePresenter<View> {

        /**
         * The class literal tells the base which view contract to proxy.
         */
        public BasePresenter() {
            super(View.class);
        }
    }

    interface Presenter {

        void onViewReady();

        int getTitleResId();

        void onNextClicked();

        boolean canGoBack();

        void onSkipClicked();

        boolean isConnected();

    }

}
