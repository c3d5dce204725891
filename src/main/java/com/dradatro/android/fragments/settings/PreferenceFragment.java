/*
 * Hosts platform preferences in a support-library Fragment. It builds a PreferenceManager through
 * its hidden constructor and drives it with hidden methods, which are looked up by reflection each
 * time they are needed. onCreate creates the manager and installs a proxy tree-click listener, and
 * addPreferencesFromResource or setPreferenceScreen give it a screen. Binding that screen to the
 * ListView waits until onActivityCreated has run; after that, each screen change is bound through
 * a main-thread message. The lifecycle callbacks forward stop, destroy and activity results to the
 * manager, and save and restore the screen's hierarchy state under one bundle key.
 */
package com.dradatro.android.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradatro.android.common.util.debug.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A preference screen in a support fragment: it owns a {@link PreferenceManager}, fills a list
 * with the preferences given by {@link #addPreferencesFromResource(int)} and hands a preference
 * that names a fragment to the activity when that is an {@link OnPreferenceStartFragmentCallback}.
 * The platform's PreferenceManager keeps the needed members hidden, so they are reached by
 * reflection.
 */
public abstract class PreferenceFragment extends Fragment
{
    /** An activity that opens the fragment a clicked preference names. */
    public interface OnPreferenceStartFragmentCallback
    {
        /**
         * The returned value becomes the proxy listener's answer for the click.
         */
        boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref);
    }

    private static final String TAG = "PreferenceFragment";
    /**
     * Handed to the hidden PreferenceManager constructor as its int argument.
     */
    private static final int FIRST_REQUEST_CODE = 100;
    /**
     * The only message code the handler acts on; postBindPreferences keeps at most one such
     * message queued.
     */
    private static final int MSG_BIND_PREFERENCES = 1;

    /**
     * Null when the reflective construction in onCreate fails; the methods that use it check for
     * null first and then do nothing or return null.
     */
    private PreferenceManager preferenceManager;
    /**
     * Cached by getListView and cleared in onDestroyView, so the list is looked up again in the
     * next view.
     */
    private ListView list;
    /**
     * Set once a changed, non-null screen is installed; tells onActivityCreated whether there is
     * anything to bind.
     */
    private boolean havePrefs;
    /**
     * Set at the end of onActivityCreated's bind step; before that, setPreferenceScreen only
     * records havePrefs and leaves binding to onActivityCreated.
     */
    private boolean initDone;

    /**
     * Bound to the main looper, so bindPreferences, which touches the ListView, runs on the UI
     * thread whichever thread sent the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_BIND_PREFERENCES)
            {
                bindPreferences();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The (Activity, int) constructor is not public API, so it is looked up and opened by
            // reflection; if that fails the exception is logged and preferenceManager stays null.
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
            constructor.setAccessible(true);
            preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
            // Runs only after the manager exists, because the listener is set on it; a failure
            // here hits the same catch and leaves the manager created but without the listener.
            installTreeClickListener();
        }
        catch (Exception e)
        {
            Log.e(TAG, "cannot create the preference manager", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Preferences added in onCreate arrive before the view exists, so they are bound here once
        // the list is in place.
        if (havePrefs)
        {
            bindPreferences();
        }
        // From here on, setPreferenceScreen binds through the handler instead of waiting for this
        // method.
        initDone = true;
        if (savedInstanceState != null)
        {
            // Reads the bundle that onSaveInstanceState stored under this key, after the bind
            // above has run.
            Bundle container = savedInstanceState.getBundle("android:preferences");
            PreferenceScreen screen = getPreferenceScreen();
            if (container != null && screen != null)
            {
                screen.restoreHierarchyState(container);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Calls the manager's no-argument hidden method of this name; a missing method is logged,
        // not thrown.
        callHidden("dispatchActivityStop");
    }

    @Override
    public void onDestroyView()
    {
        // Dropping the cached list makes getListView look in the next view, and removing the
        // queued message keeps a bind posted earlier from running while no view exists.
        list = null;
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        callHidden("dispatchActivityDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null)
        {
            Bundle container = new Bundle();
            screen.saveHierarchyState(container);
            outState.putBundle("android:preferences", container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (preferenceManager != null)
        {
            try
            {
                // Every result is forwarded, whatever its request code, not only those the manager
                // started.
                Method m = PreferenceManager.class.getDeclaredMethod("dispatchActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(preferenceManager, requestCode, resultCode, data);
            }
            catch (Exception e)
            {
                Log.e(TAG, "dispatchActivityResult", e);
            }
        }
    }

    public PreferenceManager getPreferenceManager()
    {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen()
    {
        if (preferenceManager == null)
        {
            return null;
        }
        try
        {
            // Hidden on PreferenceManager; a failed lookup or call returns null, the same as
            // having no screen.
            Method m = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            m.setAccessible(true);
            return (PreferenceScreen) m.invoke(preferenceManager);
        }
        catch (Exception e)
        {
            Log.e(TAG, "getPreferenceScreen", e);
            return null;
        }
    }

    public void setPreferenceScreen(PreferenceScreen screen)
    {
        if (preferenceManager == null)
        {
            return;
        }
        try
        {
            Method m = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            m.setAccessible(true);
            // Binding follows only when the hidden setter reports a change and the screen is
            // non-null; a false result leaves the list as it is.
            boolean changed = (Boolean) m.invoke(preferenceManager, screen);
            if (changed && screen != null)
            {
                havePrefs = true;
                if (initDone)
                {
                    // After init the bind is posted rather than run, so two changes before the
                    // main loop runs again give a single bind.
                    postBindPreferences();
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "setPreferences", e);
        }
    }

    /** Adds the preferences of the XML resource to the screen. */
    public void addPreferencesFromResource(int preferencesResId)
    {
        if (preferenceManager == null)
        {
            return;
        }
        try
        {
            Method m = PreferenceManager.class.getDeclaredMethod("inflateFromResource", android.content.Context.class, int.class, PreferenceScreen.class);
            m.setAccessible(true);
            // Inflates into the current screen as root, which is null before any screen is set;
            // the result goes through setPreferenceScreen so that it gets bound.
            PreferenceScreen screen = (PreferenceScreen) m.invoke(preferenceManager, getActivity(), preferencesResId, getPreferenceScreen());
            setPreferenceScreen(screen);
        }
        catch (Exception e)
        {
            Log.e(TAG, "inflateFromResource", e);
        }
    }

    public Preference findPreference(CharSequence key)
    {
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    public ListView getListView()
    {
        // the view is the list, or (as in the sensor screens' layout) holds it as @android:id/list
        View view = list == null && getView() != null ? getView().findViewById(android.R.id.list) : null;
        // When a list is already cached, view is null and the cached list is returned; a missing
        // view or one that is not a ListView leaves list as it was.
        if (view instanceof ListView)
        {
            list = (ListView) view;
        }
        return list;
    }

    private void postBindPreferences()
    {
        // Example: two setPreferenceScreen calls before the main thread runs queue only one
        // message, so bindPreferences runs once.
        if (!handler.hasMessages(MSG_BIND_PREFERENCES))
        {
            handler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
        }
    }

    private void bindPreferences()
    {
        PreferenceScreen screen = getPreferenceScreen();
        ListView listView = getListView();
        // Skips without error when there is no screen yet or no list view.
        if (screen != null && listView != null)
        {
            screen.bind(listView);
        }
    }

    private void callHidden(String name)
    {
        if (preferenceManager == null)
        {
            return;
        }
        try
        {
            // Only no-argument methods can be reached this way; the name is matched exactly as
            // given.
            Method m = PreferenceManager.class.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(preferenceManager);
        }
        catch (Exception e)
        {
            Log.e(TAG, name, e);
        }
    }

    /** A clicked preference that names a fragment goes to the activity, if it can open it. */
    private void installTreeClickListener() throws Exception
    {
        // The listener interface is hidden, so it is loaded by name and implemented with a dynamic
        // proxy.
        Class<?> listenerType = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, new InvocationHandler()
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                // The click method receives two arguments, and the second one is the clicked
                // preference.
                if ("onPreferenceTreeClick".equals(method.getName()) && args != null && args.length == 2)
                {
                    Preference preference = (Preference) args[1];
                    // A preference without a fragment, or an activity that does not implement the
                    // callback, gives false, which reports the click as not handled.
                    if (preference.getFragment() != null && getActivity() instanceof OnPreferenceStartFragmentCallback)
                    {
                        return ((OnPreferenceStartFragmentCallback) getActivity()).onPreferenceStartFragment(PreferenceFragment.this, preference);
                    }
                    return false;
                }
                if ("hashCode".equals(method.getName()))
                {
                    // The identity hash and the == comparison below keep the proxy equal only to
                    // itself.
                    return System.identityHashCode(proxy);
                }
                if ("equals".equals(method.getName()))
                {
                    return proxy == args[0];
                }
                // Any other method, such as toString, gets null.
                return null;
            }
        });
        // The setter is hidden too; any exception goes up to onCreate, which logs it.
        Method setter = PreferenceManager.class.getDeclaredMethod("setOnPreferenceTreeClickListener", listenerType);
        setter.setAccessible(true);
        setter.invoke(preferenceManager, listener);
    }
}
