package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small AsyncTask: doInBackground runs on a worker thread, and its result comes back on the
 * main thread through onPostExecute, or through onResult when the task was cancelled.
 * <p>
 * The first argument of execute picks the worker: ACTION_LOAD tasks share a pool of load
 * threads fed from taskQueue; ACTION_CACHE_OP tasks run one at a time, in order.
 */
public abstract class BackgroundTask {
    public static final int ACTION_LOAD = 0;
    public static final int ACTION_CACHE_OP = 1;

    /**
     * Pending load tasks. Clearing it drops the loads that have not started.
     */
    public static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BackgroundTask #" + count.getAndIncrement());
            t.setPriority(Thread.NORM_PRIORITY - 1);
            t.setDaemon(true);
            return t;
        }
    };

    public static final ThreadPoolExecutor loadExecutor =
            new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
    public static final ExecutorService cacheExecutor = Executors.newSingleThreadExecutor(threadFactory);

    public final AtomicBoolean cancelled = new AtomicBoolean();
    public Object[] params;

    public final FutureTask<Object> future = new FutureTask<Object>(new Callable<Object>() {
        @Override
        public Object call() throws Exception {
            return doInBackground(params);
        }
    }) {
        @Override
        protected void done() {
            Object result = null;
            try {
                result = get();
            } catch (Exception e) {
                // A cancelled or failed task hands on a null result.
            }
            postResult(result);
        }
    };

    public abstract Object doInBackground(Object... params);

    /**
     * Runs on the main thread with the result of a task that was not cancelled.
     */
    public void onPostExecute(Object result) {
    }

    /**
     * Runs on the main thread, instead of onPostExecute, once a cancelled task has ended.
     */
    public void onResult(Object result) {
    }

    public boolean isCancelled() {
        return cancelled.get() || future.isCancelled();
    }

    public final BackgroundTask execute(int action, Object... params) {
        this.params = params;
        if (action == ACTION_CACHE_OP) {
            cacheExecutor.execute(future);
        } else {
            loadExecutor.execute(future);
        }
        return this;
    }

    public final void postResult(final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onResult(result);
                } else {
                    onPostExecute(result);
                }
            }
        });
    }
}
