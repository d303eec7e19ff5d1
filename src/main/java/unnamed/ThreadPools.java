/*
 * Lazily builds one shared set of executors. Background work goes to an unbounded cached pool.
 * Disk tasks run one at a time, in submission order, on a single thread. At most three network
 * tasks run at once, and the main executor posts each task to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's executors: background work, disk, network and the main thread.
 */
public class ThreadPools {

    private static ThreadPools instance;

    private final ExecutorService background = Executors.newCachedThreadPool();
    private final ExecutorService disk = Executors.newSingleThreadExecutor();
    private final ExecutorService network = Executors.newFixedThreadPool(3);
    private final Executor main = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public Executor getBackgroundExecutor() {
        return background;
    }

    public Executor diskIO() {
        return disk;
    }

    public Executor networkIO() {
        return network;
    }

    public Executor mainThread() {
        return main;
    }
}
