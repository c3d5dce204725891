package bolts;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class c_2 {

    /**
     * Whether the code runs on an Android runtime.
     */
    private static boolean c() {
        String javaRuntimeName = System.getProperty("java.runtime.name");
        if (javaRuntimeName == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale.
        return javaRuntimeName.toLowerCase(Locale.US).contains("android");
    }

    //
    // Background execution delegates
    //

    // background thread pool
    private final ExecutorService b;

    // scheduler
    private final ScheduledExecutorService c;

    private c_2() {
        boolean isJvmRuntime = !c();
        // Android gets the CPU-sized pool from a_2. Other runtimes get an unbounded cached pool.
        b = !isJvmRuntime ? bolts.a_2.a() : Executors.newCachedThreadPool();
        c = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Returns the background executor.
     */
    public static ExecutorService a() {
        return a.b;
    }

    private static final c_2 a = new c_2();

    //
    // Immediate execution delegate
    //

    private final Executor d = new a_2();

    /**
     * Returns the executor that runs tasks on the calling thread while the nesting depth allows it.
     */
    static Executor b() {
        return a.d;
    }

    /**
     * We make sure that we don't recurse too deeply: commands run inline until the nesting depth exceeds 15,
     * after that they are handed to the background executor.
     */
    private static class a_2 implements Executor {
        // nesting depth per thread
        private ThreadLocal<Integer> a = new ThreadLocal<>();

        private int a() {
            Integer oldDepth = a.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            oldDepth++;
            a.set(oldDepth);
            return oldDepth;
        }

        private int b() {
            Integer oldDepth = a.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            oldDepth--;
            if (oldDepth == 0) {
                // Removing the entry at zero leaves no ThreadLocal value behind on idle threads.
                a.remove();
            } else {
                a.set(oldDepth);
            }
            return oldDepth;
        }

        @Override
        public void execute(Runnable command) {
            // The counter is per thread and is incremented before the check, so the first call
            // sees depth 1.
            int depth = a();
            try {
                // Depths 1 to 15 run inline. The 16th nested call goes to the background pool,
                // which caps stack growth.
                if (depth <= 15) {
                    command.run();
                } else {
                    c_2.a().execute(command);
                }
            } finally {
                // Runs even if the command throws or the pool rejects it, so the depth stays
                // balanced.
                b();
            }
        }
    }
}
