/*
 * Defines the terms-of-service MVP contract: the View the activity implements, the Interactor used
 * for tracking, and the abstract Presenter that drives the View.
 */
package com.dradatro.android.common.termsofservice;

import com.dradatro.android.mvp.presenter2.BasePresenter;
import com.dradatro.android.mvp.view.MvpView;

public interface TermsOfServiceContract {
    interface View extends MvpView {
        void setAcceptRequired(boolean required);

        void exit(boolean accepted);
    }

    interface Interactor {
        void trackScreenView();
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter() {
            super(View.class);
        }

        /**
         * Called from the activity with the value of EXTRA_ACCEPT_REQUIRED.
         */
        public abstract void setAcceptActionEnabled(boolean enabled);

        public abstract void onTermsAccepted();
    }
}
