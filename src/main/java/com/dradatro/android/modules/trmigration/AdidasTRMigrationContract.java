/*
 * Defines an MVP screen contract with four parts. The View interface holds display commands, and
 * the Presenter interface holds user events and state queries. An abstract presenter base is bound
 * to that View, and ViewViewProxy implements View by turning each call into an action object
 * passed to ViewProxy.dispatch. Each action reports a subject number and a persistent flag. When
 * executed, an action casts its target to View and replays the original call with the arguments
 * captured at dispatch time.
 */
package com.dradatro.android.modules.trmigration;

import android.support.annotation.StringRes;

import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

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
     * Shares its simple name with its superclass, so the superclass is written with its full
     * package path. View.class is passed to the superclass constructor because the generic type
     * argument is erased at runtime.
     */
    abstract class BasePresenter extends com.dradatro.android.mvp.presenter2.BasePresenter<View> {

        public BasePresenter() {
            super(View.class);
        }
    }

    /**
     * Events the screen reports to its presenter, plus queries for the title resource, back
     * navigation and connection state.
     */
    interface Presenter {

        void onViewReady();

        int getTitleResId();

        void onNextClicked();

        boolean canGoBack();

        void onSkipClicked();

        boolean isConnected();

    }

    /**
     * Every override only builds an action from its arguments and passes it to dispatch; none
     * touches a real view directly. asView and getView both return this proxy.
     */
    public static class ViewViewProxy extends ViewProxy implements AdidasTRMigrationContract.View {
    	@Override
    	public Object getView() {
    		return asView();
    	}

    	@Override
    	public void clearInput() {
    		dispatch(new ClearInputAction());
    	}

    	@Override
    	public void setProgress(final int progress) {
    		// The int is copied into the action's final field, so a later execute replays the
    		// value from the time of this call.
    		dispatch(new SetProgressAction(progress));
    	}

    	@Override
    	public void setProgressVisible(final boolean progressVisible) {
    		dispatch(new SetProgressVisibleAction(progressVisible));
    	}

    	@Override
    	public void showRetry() {
    		dispatch(new ShowRetryAction());
    	}

    	@Override
    	public void showContent() {
    		dispatch(new ShowContentAction());
    	}

    	@Override
    	public void hideKeyboard() {
    		dispatch(new HideKeyboardAction());
    	}

    	@Override
    	public void hideDialog() {
    		dispatch(new HideDialogAction());
    	}

    	@Override
    	public void showSuccess() {
    		dispatch(new ShowSuccessAction());
    	}

    	@Override
    	public void showMessage(final int textResId) {
    		dispatch(new ShowMessageAction(textResId));
    	}

    	@Override
    	public void setTitle(final int titleId) {
    		dispatch(new SetTitleAction(titleId));
    	}

    	@Override
    	public void showAuthorization() {
    		dispatch(new ShowAuthorizationAction());
    	}

    	@Override
    	public void showHelp() {
    		dispatch(new ShowHelpAction());
    	}

    	@Override
    	public void closeScreen() {
    		dispatch(new CloseScreenAction());
    	}

    	@Override
    	public void setSubHeadVisibility(final int visibility) {
    		dispatch(new SetSubHeadVisibilityAction(visibility));
    	}

    	/**
    	 * Persistent like the progress, so a view that attaches later shows the sub head as last set;
    	 * its own subject, so it replaces only an earlier sub head visibility.
    	 */
    	private static class SetSubHeadVisibilityAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 2;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		private SetSubHeadVisibilityAction(final int visibility) {
    			this.visibility = visibility;
    		}

    		private final int visibility;
    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.setSubHeadVisibility(visibility);
    		}

    	}

    	/**
    	 * Not persistent, like HideKeyboardAction, HideDialogAction, ShowAuthorizationAction,
    	 * ShowHelpAction and CloseScreenAction. These request a one-time act rather than a lasting
    	 * screen state.
    	 */
    	private static class ClearInputAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(final Object view) {
    			// The cast throws ClassCastException if dispatch passes an object that does not
    			// implement View.
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.clearInput();
    		}

    	}

    	/**
    	 * Persistent with subject 0, the same pair reported by progress visibility, success,
    	 * message and title.
    	 */
    	private static class SetProgressAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		/**
    		 * Only the constructor sets progress, and it is final, so each action always replays
    		 * exactly one value.
    		 */
    		private SetProgressAction(final int progress) {
    			this.progress = progress;
    		}

    		private final int progress;
    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.setProgress(progress);
    		}

    	}

    	/**
    	 * Reports the same subject and persistence as SetProgressAction but carries the shown or
    	 * hidden state instead of the amount.
    	 */
    	private static class SetProgressVisibleAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		private SetProgressVisibleAction(final boolean visible) {
    			this.visible = visible;
    		}

    		private final boolean visible;
    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.setProgressVisible(visible);
    		}

    	}

    	/**
    	 * ShowRetryAction and ShowContentAction are the only actions with subject 1. The retry and
    	 * content states therefore report a subject of their own, apart from the subject-0
    	 * actions.
    	 */
    	private static class ShowRetryAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 1;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.showRetry();
    		}

    	}

    	/**
    	 * Persistent with subject 1, the same pair as ShowRetryAction; the two differ only in the
    	 * View method that apply calls.
    	 */
    	private static class ShowContentAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 1;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.showContent();
    		}

    	}

    	private static class HideKeyboardAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.hideKeyboard();
    		}

    	}

    	private static class HideDialogAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.hideDialog();
    		}

    	}

    	/**
    	 * Persistent, unlike HideDialogAction, although both report subject 0.
    	 */
    	private static class ShowSuccessAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.showSuccess();
    		}

    	}

    	/**
    	 * Stores the resource id, not resolved text, so the executing view turns it into a string
    	 * when apply runs.
    	 */
    	private static class ShowMessageAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		private ShowMessageAction(final int textResId) {
    			this.textResId = textResId;
    		}

    		private final int textResId;
    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.showMessage(textResId);
    		}

    	}

    	private static class SetTitleAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return true;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		private SetTitleAction(final int titleId) {
    			this.titleId = titleId;
    		}

    		private final int titleId;
    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.setTitle(titleId);
    		}

    	}

    	/**
    	 * One-time act: not persistent, with no arguments, so apply only calls showAuthorization.
    	 */
    	private static class ShowAuthorizationAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.showAuthorization();
    		}

    	}

    	/**
    	 * Same flags as ShowAuthorizationAction. Nothing is captured, so every instance behaves
    	 * identically.
    	 */
    	private static class ShowHelpAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.showHelp();
    		}

    	}

    	/**
    	 * Not persistent; apply asks whichever View executes it to close. The proxy itself has no
    	 * screen.
    	 */
    	private static class CloseScreenAction implements ViewProxy.ViewAction {
    		@Override
    		public int getSubject() {
    			return 0;
    		}

    		@Override
    		public boolean isPersistent() {
    			return false;
    		}

    		@Override
    		public void execute(final Object view) {
    			apply(((AdidasTRMigrationContract.View)view));
    		}

    		public void apply(final AdidasTRMigrationContract.View view) {
    			view.closeScreen();
    		}

    	}

    	/**
    	 * Returns the proxy typed as View; getView returns this same object.
    	 */
    	public AdidasTRMigrationContract.View asView() {
    		return this;
    	}
    }
}
