/*
 * Base activity that sets up, in onCreate, a background HandlerThread with its handler, a
 * main-thread handler and a TaskQueue, and reads three boolean theme attributes that shape the
 * toolbar. Content is placed through inflateContent/initContentView, which rebuild the whole
 * window around either the toolbar layout or the plain base layout. Lifecycle callbacks keep
 * static counts of created, started and resumed instances. onStart/onStop also switch the task
 * queue on and off, and a start activity gets an SSO helper that sees every touch. Back presses
 * are swallowed while state is saved, while a blocking task runs, or when onboarding dismisses
 * itself. A "relogin" extra forces relogin on creation and on every new intent.
 */
package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.behaviour2.activity.BehaviourActivity;
import com.dradatro.android.common.sso.SsoUiHelper;
import com.dradatro.android.common.taskqueue.Task;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.ui.layout.DrawShadowFrameLayout;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.onboarding.OnboardingManager;
import com.dradatro.android.util.DeviceUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * <p>
 * Activity used as parent for all custom activities.
 * </p>
 * <p>
 * Contains a {@link android.os.Handler} that is bound to a background thread
 * you can use for things that don't need to be executed on the UI thread.
 * </p>
 */
public abstract class BaseFragmentActivity extends BehaviourActivity implements ActivityHost
{
    /**
     * These are shared by every instance and changed in paired callbacks (create/destroy,
     * start/stop, resume/pause). startedCount feeds hasStartedActivities.
     */
    private static volatile int createdCount;
    private static volatile int startedCount;
    private static volatile int resumedCount;

    protected DrawShadowFrameLayout drawShadowContent;

    /**
     * Handler which will be used for executions of other code than UI or main thread
     */
    public Handler handler;

    /**
     * Created by `new Handler()` in onCreate, so it posts to the main looper.
     */
    public Handler mainHandler;
    /**
     * Active only between onStart and onStop; it is cleared on stop, so queued tasks do not
     * survive the activity leaving the foreground.
     */
    protected TaskQueue taskQueue;

    private boolean started;
    private boolean resumed;
    private FrameLayout contentContainer;
    private MenuItem progressMenuItem;
    private HandlerThread unimportantThread;
    private boolean toolbarEnabled;
    private Toolbar toolbar;
    private boolean translucentToolbar;
    private boolean transparentToolbar;
    /**
     * Non-null only for the configured start activity, once onStart has run; dispatchTouchEvent
     * skips it otherwise.
     */
    private SsoUiHelper ssoHelper;

    @Override
    public TaskQueue getTaskQueue()
    {
        return taskQueue;
    }

    /**
     * Read by onCreateOptionsMenu every time the menu is rebuilt.
     */
    private boolean progressVisible = false;
    /**
     * True from onSaveInstanceState until the next onResume; while true, back presses are
     * swallowed.
     */
    private boolean stateSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The thread is named after the concrete class and quit in onDestroy.
        unimportantThread = new HandlerThread(getClass().getName() + ".unimportantStuffHandlerThread");
        unimportantThread.start();
        handler = new Handler(unimportantThread.getLooper());
        mainHandler = new Handler();
        taskQueue = new TaskQueue(new Handler());
        createdCount++;

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(AppResources.ThemeAttrs.showToolbar, typedValue, true);
        // A new TypedValue is used per attribute; an attribute the theme does not define leaves
        // data at 0, which reads as false.
        toolbarEnabled = typedValue.data != 0;

        typedValue = new TypedValue();
        getTheme().resolveAttribute(AppResources.ThemeAttrs.translucentToolbar, typedValue, true);
        translucentToolbar = typedValue.data != 0;

        typedValue = new TypedValue();
        getTheme().resolveAttribute(AppResources.ThemeAttrs.transparentToolbar, typedValue, true);
        transparentToolbar = typedValue.data != 0;

        handleReloginIntent(getIntent());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ssoHelper != null)
        {
            // The helper sees each touch first; the event is still dispatched normally afterwards.
            ssoHelper.dismissOnOutsideTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleReloginIntent(intent);
    }

    /**
     * @deprecated use {@link #inflateContent(int)}
     */
    @Deprecated
    @Override
    public void setContentView(@LayoutRes int layoutResId)
    {
        // Still called internally by initContentView to set the base layout.
        super.setContentView(layoutResId);
    }

    /**
     * Inflates the layout (with the current container's layout params, unattached) and then
     * rebuilds the activity layout around the inflated view via initContentView. The view's root
     * is returned.
     */
    public View inflateContent(int layoutId)
    {
        // contentContainer is null before the first initContentView, so the first inflate has no
        // parent. Either way, initContentView later adds the view with MATCH_PARENT params.
        View view = LayoutInflater.from(this).inflate(layoutId, contentContainer, false);
        initContentView(view);
        return view;
    }

    /** Shows the layout as this screen's content, in the toolbar or plain base layout. */
    public void setContentLayout(int layoutId)
    {
        inflateContent(layoutId);
    }

    /**
     * Each call replaces the whole window content, so earlier content is discarded and toolbar and
     * contentContainer are looked up again. A null view leaves just the empty base layout.
     */
    public void initContentView(View view)
    {
        if (isToolbarEnabled())
        {
            setContentView(AppResources.LayoutIds.activity_base_fragment_toolbar);
            toolbar = (Toolbar) findViewById(AppResources.ViewIds.activity_base_fragment_toolbar);
            drawShadowContent = (DrawShadowFrameLayout) findViewById(AppResources.ViewIds.activity_base_fragment_content);
            toolbar.setNavigationIcon(AppResources.DrawableIds.ic_arrow_back);
            // Dropping the BELOW rule lets content extend under the toolbar. The toolbar becomes
            // fully transparent or black at alpha 0x44.
            if (translucentToolbar || transparentToolbar)
            {
                final FrameLayout contentCoasdstainer = (FrameLayout) findViewById(AppResources.ViewIds.activity_base_fragment_content);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentCoasdstainer.getLayoutParams();
                toolbar.setBackgroundColor(transparentToolbar ? Color.TRANSPARENT : 0x44000000);
                // removeRule exists from API 17; on older versions, addRule(BELOW, 0) clears the
                // anchor instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    layoutParams.removeRule(RelativeLayout.BELOW);
                }
                else
                {
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    toolbar.setElevation(0);
                }
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // With a translucent status bar, the window extends under it, so the toolbar is
                // pushed down by the status bar height.
                boolean translucentStatusBar = (attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
                if (translucentStatusBar)
                {
                    ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = DeviceUtil.getStatusBarHeight(this);
                }
            }
            setSupportActionBar(toolbar);
        }
        else
        {
            setContentView(AppResources.LayoutIds.activity_base_fragment);
        }
        // Both layouts use this id for the frame that holds the content.
        contentContainer = (FrameLayout) findViewById(AppResources.ViewIds.activity_base_fragment_content);
        if (view != null)
        {
            contentContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * can return null if {@link #initContentView(View)} has not been called before
     *
     * @return The created toolbar
     */
    public Toolbar getToolbar()
    {
        return toolbar;
    }

    /**
     * Can be overridden. By default the value of the {@link AppResources.ThemeAttrs#showToolbar}
     * theme attribute is used.
     *
     * @return true if a {@link Toolbar} is used as actionBar
     */
    public boolean isToolbarEnabled()
    {
        return toolbarEnabled;
    }

    @Override
    public boolean isStarted()
    {
        // Returns false once finishing, even if onStop has not yet run.
        return this.started && !isFinishing();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        started = true;
        taskQueue.setActive(true);
        startedCount++;

        // This is an exact class comparison, so subclasses of the start activity do not match. The
        // null check keeps a single helper across restarts.
        if (getClass() == ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getStartActivityClass() && ssoHelper == null)
        {
            View contentView = findContentView(this);
            ssoHelper = new SsoUiHelper(this, contentView);
        }
        ((DradatroBaseApplication) getApplication()).trackAppStop(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        started = false;
        // The queue is cleared before it is deactivated, so pending tasks are dropped on every
        // stop.
        taskQueue.clear();
        taskQueue.setActive(false);
        startedCount--;
        ((DradatroBaseApplication) getApplication()).trackAppStart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.resumed = true;
        // Resetting here re-enables back presses after returning from a saved state.
        stateSaved = false;
        resumedCount++;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        this.resumed = false;
        resumedCount--;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        createdCount--;
        // Quitting the looper discards messages still queued on `handler`.
        unimportantThread.quit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(AppResources.MenuIds.menu_base, menu);
        progressMenuItem = menu.findItem(AppResources.ViewIds.menu_base_progress);
        // The menu_base menu supplies the progress item, and its visibility mirrors
        // progressVisible on each rebuild.
        progressMenuItem.setVisible(progressVisible);

        return super.onCreateOptionsMenu(menu);
    }

    public void showProgress()
    {
        progressVisible = true;
        invalidateMenu();
    }

    public void hideProgress()
    {
        progressVisible = false;
        invalidateMenu();
    }

    private void invalidateMenu()
    {
        // Posting to the UI thread lets showProgress/hideProgress be called from `handler`'s
        // background thread; the rebuilt menu then reads progressVisible.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    protected boolean isBackHandled()
    {
        // The checks short-circuit, so onboarding is only asked to dismiss, a call with a side
        // effect, when no state is saved and no blocking task is pending.
        if (stateSaved)
        {
            return true;
        }
        if (isTaskPending())
        {
            return true;
        }
        if (OnboardingManager.getInstance().dismiss())
        {
            // already handled
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        if (isBackHandled())
        {
            return;
        }

        // Any exception from the default back handling is swallowed.
        try
        {
            super.onBackPressed();
        }
        catch (Exception ex)
        {
            // ignore
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The current task gets the permission result first; when it returns true, the queue moves
        // on to the next task.
        Task currentTask = taskQueue.getCurrent();
        if (currentTask != null)
        {
            if (currentTask.onRequestPermissionsResult(requestCode, permissions, grantResults))
            {
                taskQueue.runNext();
            }
        }
    }

    protected boolean isTaskPending()
    {
        Task currentTask = taskQueue.getCurrent();
        if (currentTask == null)
        {
            return false;
        }
        // A non-blocking current task does not count as pending.
        return currentTask.isBlocking();
    }

    protected boolean hasStartedActivities()
    {
        return startedCount > 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On LGE devices up to API 16, the menu key-down is consumed here and the matching key-up
        // opens the options menu directly.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) &&
                (Build.MANUFACTURER.compareTo("LGE") == 0))
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) &&
                (Build.MANUFACTURER.compareTo("LGE") == 0))
        {
            openOptionsMenu();
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // A null intent is logged with an IllegalArgumentException rather than started; nothing is
        // thrown to the caller.
        if (intent == null)
        {
            logStartActivityError(requestCode);
        }
        else
        {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options)
    {
        if (intent == null)
        {
            logStartActivityError(requestCode);
        }
        else
        {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    private void logStartActivityError(int requestCode)
    {
        String message = "startActivityError";
        String tag = "DradatroBaseFragmentAct";
        IllegalArgumentException exception = new IllegalArgumentException("Intent is null: " + this.getClass().getSimpleName() + ", requestcode: " + requestCode);
        LoggerFacade.error(tag, message, exception);
    }

    @Override
    protected boolean isBehaviourEnabled()
    {
        // Behaviours are off unless a subclass enables them.
        return false;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    private void handleReloginIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // Only an explicit true "relogin" extra forces relogin; missing extras do nothing.
            if (extras.containsKey("relogin") && extras.getBoolean("relogin"))
            {
                SsoUiHelper.forceRelogin(this);
            }
        }
    }

    private View findContentView(Activity activity)
    {
        // this calls findViewById on the window
        View contentViewContainer = activity.findViewById(android.R.id.content);
        // Returns the first child of android.R.id.content, which is the root set by
        // setContentView. The content frame itself is returned when it is empty or not a
        // ViewGroup.
        if (contentViewContainer instanceof ViewGroup)
        {
            ViewGroup contentViewContainerGroup = (ViewGroup) contentViewContainer;
            if (contentViewContainerGroup.getChildCount() > 0) {
                return contentViewContainerGroup.getChildAt(0);
            }
        }
        return contentViewContainer;
    }
}
