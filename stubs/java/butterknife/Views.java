/* Stand-in for Butter Knife's early Views class (com.jakewharton:butterknife 1.x-4.x): calls the
 * static inject(Views.Finder, target, source) of the tree's <Target>$$ViewInjector class, found by
 * name up the target's superclasses. */
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Views {
    private Views() {
    }

    /** Finds a view by id in a view tree or an activity. */
    public enum Finder {
        VIEW {
            @Override public View findById(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override public View findById(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        };

        public abstract View findById(Object source, int id);
    }

    public static void inject(Object target, View source) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                return;
            }
            Class<?> injector;
            try {
                // Looks up the injector class and its method by reflection on every call, while
                // Butter Knife caches the method found for each class.
                injector = Class.forName(name + "$$ViewInjector", true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Method inject = injector.getMethod("inject", Finder.class, cls, Object.class);
                inject.invoke(null, Finder.VIEW, target, source);
                return;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Unable to inject views for " + target, cause);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw new RuntimeException("Unable to inject views for " + target, e);
            }
        }
    }
}
