package bolts;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Special Executors class that picks executors depending on hardware and API level.
 */
final class a_2 {

    /**
     * An {@link java.util.concurrent.Executor} that executes tasks in parallel.
     */
    public static ExecutorService a() {
        // Core size is a and maximum size is b. With 4 processors these are 5 and 9. Idle threads
        // end after 1 second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(a, b, 1L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets idle core threads also end after the keep-alive, so an unused pool holds no
        // threads.
        a(executor, true);
        return executor;
    }

    //
    // CPU-count based execution delegates
    //

    // number of available processors
    private static final int e = Runtime.getRuntime().availableProcessors();
    // core pool size
    static final int a = e + 1;
    // maximum pool size
    static final int b = e * 2 + 1;

    /**
     * Lets idle core threads time out on API levels that support it.
     */
    @SuppressLint("NewApi")
    public static void a(ThreadPoolExecutor executor, boolean value) {
        // allowCoreThreadTimeOut exists from API 9. Below that, core threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            executor.allowCoreThreadTimeOut(value);
    }

    //
    // Main thread execution delegates
    //

    /**
     * Returns the executor that runs tasks on the main thread.
     */
    public static Executor b() {
        return c.d;
    }

    private final Executor d = new a_3();

    private static final a_2 c = new a_2();

    private a_2() {
    }

    /*
     * An {@link java.util.concurrent.Executor} that executes submitted tasks on the main thread.
     */
    private static class a_3 implements Executor {

        @Override
        public void execute(Runnable runnable) {
            // Always posts, even when called from the main thread. The runnable therefore runs on
            // a later loop turn, never inline.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }
}
