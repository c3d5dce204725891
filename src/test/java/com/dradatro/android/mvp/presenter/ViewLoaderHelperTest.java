/*
 * Checks that a presenter handed out by a loader reaches the screen's view, and that it lets go of
 * that view when the screen finishes. The test activity creates a ViewLoaderHelper whose callbacks
 * supply one PagePresenter and attach a recording PageView when the result arrives. The test waits
 * on the main looper for that delivery. It then speaks through the presenter's view field before
 * and after the activity is finished and destroyed. PagePresenter counts calls to start(), so the
 * test can also show that teardown never starts the presenter.
 */
package com.dradatro.android.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A presenter kept in a loader reaches its screen, and lets go of it when the screen is gone for good. */
@RunWith(RobolectricTestRunner.class)
public class ViewLoaderHelperTest {

    /**
     * The smallest view contract the test needs: one call that carries a string, so it can tell
     * whether a message reached the attached view.
     */
    public interface PageView extends MvpView {
        void show(String text);
    }

    /** The proxy the presenter talks through, as generated for a view. */
    public static class PageViewViewProxy extends ViewProxy<PageView> implements PageView {
        @Override
        public void show(final String text) {
            // Each call is wrapped as a ViewAction and passed to dispatch in ViewProxy, which
            // decides whether a view receives it now.
            dispatch(new ViewAction<PageView>() {
                @Override
                public void execute(PageView view) {
                    view.show(text);
                }

                @Override
                public boolean isPersistent() {
                    // A non-persistent action, so the test expects "after" to be dropped rather
                    // than kept for a later view.
                    return false;
                }

                @Override
                public int getSubject() {
                    // Every show call uses the same subject value, 0.
                    return 0;
                }
            });
        }

        @Override
        public PageView getView() {
            // The proxy stands in as its own view.
            return this;
        }
    }

    /**
     * Counts start() calls so the test can check that destroying the screen never triggers one.
     */
    static class PagePresenter extends BasePresenter<PageView> {
        int starts;

        PagePresenter() {
            super(PageView.class);
        }

        @Override
        public void start() {
            starts++;
        }
    }

    @Test
    public void aScreenGoneForGoodLetsGoOfItsPresenterWithoutStartingIt() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        final PagePresenter presenter = new PagePresenter();
        final List<PagePresenter> delivered = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        // The helper is built on the running activity and loaded through that activity's support
        // loader manager.
        new ViewLoaderHelper<PagePresenter>(screen.get(), new ViewLoaderHelper.ViewCallbacks<PagePresenter>() {
            @Override
            public PagePresenter createPresenter() {
                return presenter;
            }

            @Override
            public void onResult(PagePresenter result) {
                delivered.add(result);
                // The view is attached in onResult, so it exists only once the loader has
                // delivered the presenter.
                result.attachView(new PageView() {
                    @Override
                    public void show(String text) {
                        shown.add(text);
                    }
                });
            }
        }).load(screen.get().getSupportLoaderManager());
        // the loader hands the presenter over from a background thread
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, delivered.size());
        assertSame(presenter, delivered.get(0));
        // Sent while the screen is alive, the text reaches the attached view and is recorded once.
        presenter.view.show("page");
        assertEquals("[page]", shown.toString());

        // the user leaves the screen for good
        screen.get().finish();
        // finish() is called before the lifecycle ends, so the destroy counts as leaving for good
        // rather than as a configuration change.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        // Teardown alone must not call start().
        assertEquals(0, presenter.starts);
        // After the destroy, the same call no longer reaches the old view, so the recorded list
        // stays at its single entry.
        presenter.view.show("after");
        assertEquals("[page]", shown.toString());
    }
}
