/*
 * Defines the terms-of-service MVP contract: the View the activity implements, the Interactor used
 * for tracking, and the abstract Presenter that drives the View.
 */
package com.dradatro.android.common.termsofservice;

import com.dradatro.android.mvp.presenter2.BasePresenter;
import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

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

    /*
     * Implements the View contract by turning each call into an action object passed to dispatch. Each
     * action's execute repeats the original call on the View it is given. Both actions report subject
     * 0 and are not persistent.
     */
    public static class ViewViewProxy extends ViewProxy<TermsOfServiceContract.View> implements TermsOfServiceContract.View {

        @Override
        public void exit(boolean accepted) {
            // Exit captures the flag so that the same value reaches the view when execute runs.
            dispatch(new Exit(accepted));
        }

        @Override
        public void setAcceptRequired(boolean required) {
            dispatch(new SetAcceptRequired(required));
        }

        @Override
        public TermsOfServiceContract.View getView() {
            // Returns the proxy itself, so calls made on getView() go through dispatch.
            return this;
        }

        private static class Exit implements ViewProxy.ViewAction<TermsOfServiceContract.View> {
            private final boolean termsAccepted;

            private Exit(boolean termsAccepted) {
                this.termsAccepted = termsAccepted;
            }

            @Override
            public void execute(TermsOfServiceContract.View view) {
                view.exit(termsAccepted);
            }

            @Override
            public int getSubject() {
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }

        /**
         * Carries the flag for setAcceptRequired and is built the same way as Exit.
         */
        private static class SetAcceptRequired implements ViewProxy.ViewAction<TermsOfServiceContract.View> {
            private final boolean acceptRequired;

            private SetAcceptRequired(boolean acceptRequired) {
                this.acceptRequired = acceptRequired;
            }

            @Override
            public void execute(TermsOfServiceContract.View view) {
                view.setAcceptRequired(acceptRequired);
            }

            @Override
            public int getSubject() {
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        }
    }
}
