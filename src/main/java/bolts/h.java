package bolts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Represents the result of an asynchronous operation.
 * <p/>
 * It is a simpler version of {@link java.util.concurrent.Future} that can have success and error callbacks attached to
 * it, rather than relying on the user to have a thread blocked on {@link java.util.concurrent.Future#get()} in order to use the result.
 */
public class h<TResult> {
    /**
     * An Executor that executes tasks in parallel.
     */
    public static final ExecutorService a = c_2.a();
    /**
     * An Executor that executes tasks on the current thread, unless the stack depth exceeds 15, in which case
     * they are handed to the background executor. This ensures we can run tasks without blowing the stack.
     */
    private static final Executor c = c_2.b();
    /**
     * An Executor that executes tasks on the UI thread.
     */
    public static final Executor b = bolts.a_2.b();

    // completed with null
    private static h<?> m = new h<>(null);
    // completed with true
    private static h<Boolean> n = new h<>(Boolean.valueOf(true));
    // completed with false
    private static h<Boolean> o = new h<>(Boolean.valueOf(false));
    // cancelled
    private static h<?> p = new h<>(true);

    // handler for unobserved errors
    private static volatile a_2 d;

    /**
     * Handler for unobserved errors. It may be null, in which case faulted tasks arm no reporter.
     */
    public static a_2 a() {
        return d;
    }

    // lock
    private final Object e = new Object();
    // completed
    private boolean f;
    // cancelled
    private boolean g;
    // result
    private TResult h_3;
    // error
    private Exception i;
    // whether the error has been observed
    private boolean j;
    // reports the error if it is never observed
    private j k;
    // continuations waiting for completion
    private List<g<TResult, Void>> l = new ArrayList<>();

    /**
     * Creates an incomplete task. It is completed later through the package-private b and g
     * methods.
     */
    h() {
    }

    /**
     * Completes at construction. The continuation list is already initialized, so h() finds it
     * empty.
     */
    private h(TResult result) {
        b(result);
    }

    /**
     * The cancelled singleton reaches this constructor: new h<>(true) picks the boolean overload
     * because it applies without boxing. Passing false completes the task with null.
     */
    private h(boolean cancelled) {
        if (cancelled) {
            g();
        } else {
            b((TResult) null);
        }
    }

    /**
     * Indicates whether the task is completed.
     */
    public boolean b() {
        synchronized (e) {
            return f;
        }
    }

    /**
     * Indicates whether the task was cancelled.
     */
    public boolean c() {
        synchronized (e) {
            return g;
        }
    }

    /**
     * Indicates whether the task has faulted.
     */
    public boolean d() {
        synchronized (e) {
            // Goes through f(), so checking for a fault also marks the error observed and disarms
            // the unobserved-error report.
            return f() != null;
        }

    }

    /**
     * Gets the result of a successful task.
     *
     * @return The result or {@code null} if none was set.
     */
    public TResult e() {
        synchronized (e) {
            return h_3;
        }
    }

    /**
     * Gets the error for a failed task.
     *
     * @return The error or {@code null} if none was set.
     */
    public Exception f() {
        synchronized (e) {
            // Reading a non-null error counts as observing it. The reporter is detached, so its
            // finalizer reports nothing.
            if (i != null) {
                j = true;
                if (k != null) {
                    k.a();
                    k = null;
                }
            }
            return i;
        }
    }

    /**
     * Creates a completed task with the given value.
     */
    public static <TResult> h<TResult> a(TResult value) {
        // null and Boolean values return shared singletons, so these tasks are not distinct per
        // call.
        if (value == null) {
            return (h<TResult>) m;
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? (h<TResult>) n : (h<TResult>) o;
        }
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.b(value);
        return tcs.a();
    }

    /**
     * Creates a faulted task with the given error.
     */
    public static <TResult> h<TResult> a(Exception error) {
        // The error stays unobserved until someone reads it. If a handler is installed, it is
        // reported once the task is garbage collected.
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.b(error);
        return tcs.a();
    }

    /**
     * Invokes the callable on the given executor, returning a task to represent the operation.
     */
    public static <TResult> h<TResult> a(Callable<TResult> callable, Executor executor) {
        return a(callable, executor, null);
    }

    /**
     * Invokes the callable on the given executor, returning a {@link h} to represent the operation.
     */
    public static <TResult> h<TResult> a(final Callable<TResult> callable, final Executor executor,
                                         final CancellationToken token) {
        final TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        try {
            // The token is checked when the runnable starts, not at submission. A token cancelled
            // later does not stop a callable that is already running.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (token != null && token.isCancellationRequested()) {
                        tcs.c();
                        return;
                    }
                    try {
                        tcs.b(callable.call());
                    } catch (CancellationException e) {
                        tcs.c();
                    } catch (Exception e) {
                        tcs.b(e);
                    }
                }
            });
        } catch(Exception e) {
            // An executor that refuses the runnable faults the task, with the rejection wrapped in
            // ExecutorException.
            tcs.b(new ExecutorException(e));
        }
        return tcs.a();
    }

    /**
     * Runs a given {@link g} when this task is completed. Returns a new
     * {@link h} representing the output of the given {@link g}. This allows you
     * to continue to chain continuations together in sequence.
     * <p/>
     * The {@link g} will be run using the given {@link java.util.concurrent.Executor}.
     *
     * @param continuation The {@link g} to run.
     * @param executor     The {@link java.util.concurrent.Executor} to run the {@link g} on.
     */
    public <TContinuationResult> h<TContinuationResult> a(final g<TResult, TContinuationResult> continuation, final Executor executor, final CancellationToken token) {
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
        boolean completed;
        // Checking completion and registering under the same lock means a completion cannot slip
        // in between and skip this continuation.
        synchronized (e) {
            completed = b();
            if (!completed) {
                l.add(new g<TResult, Void>() {
                    @Override
                    public Void a(h<TResult> task) {
                        c(tcs, continuation, task, executor, token);
                        return null;
                    }
                });
            }
        }
        // Already completed, so the continuation is scheduled now, outside the lock.
        if (completed) {
            c(tcs, continuation, this, executor, token);
        }
        return tcs.a();
    }

    /**
     * Runs a given {@link g} when this task is completed. Returns a new
     * {@link h} representing the output of the given {@link g}. This allows
     * to continue to chain continuations together in sequence.
     * <p/>
     * The {@link g} will be run using {@link #c}.
     *
     * @param continuation The {@link g} to run.
     */
    public <TContinuationResult> h<TContinuationResult> a(final g<TResult, TContinuationResult> continuation) {
        // The default executor runs inline up to depth 15, then on the background pool.
        return a(continuation, c, null);
    }

    /**
     * Runs a given {@link g} when this task is completed. Returns a new
     * {@link h} representing the output of the given {@link g}. This allows
     * to continue to chain continuations together in sequence.
     * <p/>
     * The {@link g} must return a {@link h}. The returned
     * task's result will then be forwarded to the resulting task. This allows
     * you to chain together asynchronous operations with multiple continuations where otherwise
     * you would have a task of a task.
     * <p/>
     * The {@link g} will be run using given {@link java.util.concurrent.Executor}.
     *
     * @param continuation The {@link g} to run.
     * @param executor     The {@link java.util.concurrent.Executor} to run the {@link g} on.
     */
    public <TContinuationResult> h<TContinuationResult> b(final g<TResult, h<TContinuationResult>> continuation, final Executor executor, final CancellationToken token) {
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
        boolean completed;
        synchronized (e) {
            completed = b();
            if (!completed) {
                l.add(new g<TResult, Void>() {
                    @Override
                    public Void a(h<TResult> task) {
                        d(tcs, continuation, task, executor, token);
                        return null;
                    }
                });
            }
        }

        if (completed) {
            d(tcs, continuation, this, executor, token);
        }

        return tcs.a();
    }

    /**
     * Runs a given {@link g} when this task is completed. Returns a new
     * {@link h} representing the output of the given {@link g}. This allows
     * to continue to chain continuations together in sequence.
     * <p/>
     * The {@link g} must return a {@link h}. The returned
     * task's result will then be forwarded to the resulting task. This allows
     * you to chain together asynchronous operations with multiple continuations where otherwise
     * you would have a task of a task.
     * <p/>
     * The {@link g} will be run using {@link #c}.
     *
     * @param continuation The {@link g} to run.
     */
    public <TContinuationResult> h<TContinuationResult> b(final g<TResult, h<TContinuationResult>> continuation) {
        return b(continuation, c, null);
    }

    /**
     * Internal helper that runs a continuation on the executor and completes the given source with its outcome.
     */
    private static <TContinuationResult, TResult> void c(final TaskCompletionSource<TContinuationResult> tcs, final g<TResult, TContinuationResult> continuation, final h<TResult> task, Executor executor, final CancellationToken token) {
        // Same cancellation and error rules as the callable variant. The continuation receives the
        // source task whatever its outcome.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (token != null && token.isCancellationRequested()) {
                        tcs.c();
                        return;
                    }
                    try {
                        TContinuationResult result = continuation.a(task);
                        tcs.b(result);
                    } catch (CancellationException e) {
                        tcs.c();
                    } catch (Exception e) {
                        tcs.b(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.b(new ExecutorException(e));
        }
    }

    /**
     * Internal helper for creating a new continuation task
     *
     * @param tcs          the completion source representing the resulting task
     * @param continuation Continuation to run with the source task
     * @param task         The source task
     * @param executor     Executor to queue the continuation
     * @param token        A cancellation token to monitor when the continuation will not run.
     * @param <TContinuationResult>
     * @param <TResult>
     */
    private static <TContinuationResult, TResult> void d(final TaskCompletionSource<TContinuationResult> tcs, final g<TResult, h<TContinuationResult>> continuation, final h<TResult> task, Executor executor, final CancellationToken token) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (token != null && token.isCancellationRequested()) {
                        tcs.c();
                        return;
                    }
                    try {
                        h<TContinuationResult> result = continuation.a(task);
                        // A continuation returning null yields a task completed with null, not a
                        // fault.
                        if (result == null) {
                            tcs.b((TContinuationResult) null);
                        } else {
                            result.a(new g<TContinuationResult, Void>() {

                                @Override
                                public Void a(h<TContinuationResult> task) {
                                    // The token is checked again when the inner task completes, so
                                    // a cancellation during the inner work wins.
                                    if (token != null && token.isCancellationRequested()) {
                                        tcs.c();
                                        return null;
                                    }
                                    // Copies the inner outcome in priority order: cancelled first,
                                    // then fault, then value.
                                    if (task.c()) {
                                        tcs.c();
                                    } else if (task.d()) {
                                        tcs.b(task.f());
                                    } else {
                                        tcs.b(task.e());
                                    }
                                    return null;
                                }
                            });
                        }
                    } catch (CancellationException e) {
                        tcs.c();
                    } catch (Exception e) {
                        tcs.b(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.b(new ExecutorException(e));
        }
    }

    /**
     * Runs all waiting continuations; called once the task has completed.
     */
    private void h() {
        synchronized (e) {
            // Runs under the task lock. With the inline executor, continuation bodies also run
            // while this lock is held.
            for (g<TResult, Void> continuation : l) {
                try {
                    continuation.a(this);
                } catch (RuntimeException e) {
                    // Unchecked errors propagate as they are. Checked ones are wrapped because
                    // this method declares none.
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Null marks the list as spent. Registration adds only while the task is incomplete,
            // under this same lock.
            l = null;
        }
    }

    /**
     * Marks the task as cancelled, unless it has already completed.
     */
    boolean g() {
        synchronized (e) {
            // The first completion wins. Later cancel or complete calls return false and change
            // nothing.
            if (f) {
                return false;
            }
            f = true;
            g = true;
            // Wakes any thread waiting on the lock before the continuations run.
            e.notifyAll();
            h();
            return true;
        }
    }

    /**
     * Completes the task with the given result, unless it has already completed.
     */
    boolean b(TResult result) {
        synchronized (e) {
            if (f) {
                return false;
            }
            f = true;
            this.h_3 = result;
            e.notifyAll();
            h();
            return true;
        }
    }

    /**
     * Completes the task with the given error, unless it has already completed.
     */
    boolean b(Exception error) {
        synchronized (e) {
            if (f) {
                return false;
            }
            f = true;
            this.i = error;
            // Reset so that only reads from now on count. Continuations run by h() may observe the
            // error right away.
            j = false;
            e.notifyAll();
            h();
            // A reporter is armed only if no continuation read the error and a handler is
            // installed at this moment.
            if (!j && a() != null) {
                k = new j(this);
            }
            return true;
        }
    }

    /**
     * Completes an incomplete task from outside: a() is the task, b sets its result or error and
     * c cancels it; each throws if the task has already completed.
     */
    public static class TaskCompletionSource<T> {
        private final h<T> task = new h<>();

        public h<T> a() {
            return task;
        }

        public void b(T result) {
            if (!task.b(result)) {
                throw new IllegalStateException("Cannot set the result of a completed task.");
            }
        }

        public void b(Exception error) {
            if (!task.b(error)) {
                throw new IllegalStateException("Cannot set the error on a completed task.");
            }
        }

        public void c() {
            if (!task.g()) {
                throw new IllegalStateException("Cannot cancel a completed task.");
            }
        }
    }

    /**
     * Called from the finalizer thread, not from the thread that faulted the task.
     */
    public interface a_2 {
        /**
         * Method invoked when a {@link h} has an unobserved exception and is garbage collected.
         */
        void a(h<?> task, UnobservedTaskException unobservedException);
    }
}
