/* Stand-in for Butter Knife's ButterKnife class (com.jakewharton:butterknife, 6.x inject/Injector and
 * 7.x bind/ViewBinder in one): finds the tree's generated <Target>$$ViewBinder or $$ViewInjector class
 * by name, walking up the target's superclasses, and lets it set the target's view fields. */
package butterknife;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ButterKnife {
    private static final String TAG = "ButterKnife";
    private static final Object NONE = new Object();
    private static final Map<Class<?>, Object> BINDERS = new LinkedHashMap<Class<?>, Object>();

    private ButterKnife() {
    }

    /** Sets the target's views and listeners from a source (the same rules as the 7.x library). */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** The 6.x form of {@link ViewBinder}. */
    public interface Injector<T> {
        void inject(Finder finder, T target, Object source);

        void reset(T target);
    }

    /** Finds views in a source of one kind: a view tree or an activity. */
    public enum Finder {
        VIEW {
            @Override protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }

            @Override public Context getContext(Object source) {
                return ((View) source).getContext();
            }
        },
        ACTIVITY {
            @Override protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }

            @Override public Context getContext(Object source) {
                return (Activity) source;
            }
        };


        protected abstract View findView(Object source, int id);

        public abstract Context getContext(Object source);

        public <T> T findRequiredView(Object source, int id, String who) {
            T view = findOptionalView(source, id, who);
            if (view == null) {
                throw new IllegalStateException("Required view '" + getResourceName(source, id) + "' with ID " + id
                        + " for " + who + " was not found. If this view is optional add '@Nullable' annotation.");
            }
            return view;
        }

        public <T> T findOptionalView(Object source, int id, String who) {
            View view = findView(source, id);
            return castView(view, id, who);
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            try {
                return (T) view;
            } catch (ClassCastException e) {
                throw new IllegalStateException("View '" + id + "' for " + who + " was of the wrong type.", e);
            }
        }

        @SuppressWarnings("unchecked")
        public <T> T castParam(Object value, String from, int fromPosition, String to, int toPosition) {
            try {
                return (T) value;
            } catch (ClassCastException e) {
                throw new IllegalStateException("Parameter #" + (fromPosition + 1) + " of method '" + from
                        + "' was of the wrong type for parameter #" + (toPosition + 1) + " of method '" + to + "'.", e);
            }
        }

        private String getResourceName(Object source, int id) {
            try {
                return getContext(source).getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return String.valueOf(id);
            }
        }
    }

    public static void bind(Activity target) {
        bind(target, target, Finder.ACTIVITY);
    }

    public static void bind(View target) {
        bind(target, target, Finder.VIEW);
    }

    public static void bind(Object target, Activity source) {
        bind(target, source, Finder.ACTIVITY);
    }

    public static void bind(Object target, View source) {
        bind(target, source, Finder.VIEW);
    }

    public static void inject(Activity target) {
        bind(target, target, Finder.ACTIVITY);
    }

    public static void inject(Object target, View source) {
        bind(target, source, Finder.VIEW);
    }

    /** Clears what {@link #bind} or {@link #inject} set on the target. */
    @SuppressWarnings("unchecked")
    public static void unbind(Object target) {
        Object binder = findBinder(target.getClass());
        if (binder instanceof ViewBinder) {
            ((ViewBinder<Object>) binder).unbind(target);
        } else if (binder instanceof Injector) {
            ((Injector<Object>) binder).reset(target);
        }
    }

    @SuppressWarnings("unchecked")
    private static void bind(Object target, Object source, Finder finder) {
        Object binder = findBinder(target.getClass());
        if (binder instanceof ViewBinder) {
            ((ViewBinder<Object>) binder).bind(finder, target, source);
        } else if (binder instanceof Injector) {
            ((Injector<Object>) binder).inject(finder, target, source);
        }
    }

    private static synchronized Object findBinder(Class<?> cls) {
        Object binder = BINDERS.get(cls);
        if (binder != null) {
            return binder;
        }
        String name = cls.getName();
        if (name.startsWith("android.") || name.startsWith("java.")) {
            return NONE;
        }
        // Both bind and inject try $$ViewBinder before $$ViewInjector, so a 6.x-style inject call
        // uses a 7.x binder whenever the target has one, which neither library version does on its
        // own.
        binder = instantiate(cls, name + "$$ViewBinder");
        if (binder == null) {
            binder = instantiate(cls, name + "$$ViewInjector");
        }
        if (binder == null) {
            binder = cls.getSuperclass() == null ? NONE : findBinder(cls.getSuperclass());
        }
        BINDERS.put(cls, binder);
        return binder;
    }

    private static Object instantiate(Class<?> cls, String name) {
        try {
            return Class.forName(name, true, cls.getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "Unable to create " + name, e);
            throw new RuntimeException("Unable to create binder " + name, e);
        }
    }
}
