package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download queue: registered jobs run on worker threads, at most MAX_RUNNING at a time, the
 * highest priority first. A job leaves the queue when its run ends or it is cancelled; refresh()
 * then starts the next ones.
 */
public class DownloadManager {

    public static final int MAX_RUNNING = 2;

    public static DownloadManager instance;
    public final static byte[] LOCK = new byte[0];

    /** The queued and running jobs. */
    public final List<TaskLifecycle> tasks = Collections.synchronizedList(new ArrayList<TaskLifecycle>());
    private final List<TaskLifecycle> running = new ArrayList<TaskLifecycle>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static DownloadManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DownloadManager();
            }
            return instance;
        }
    }

    public void register(TaskLifecycle task) {
        synchronized (tasks) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
        }
        refresh();
    }

    /**
     * Starts queued jobs while fewer than MAX_RUNNING run; a queued job that may not run yet is
     * told so with onIdle(). Jobs no longer queued (cancelled) are dropped from the running set.
     */
    public void refresh() {
        List<TaskLifecycle> waiting;
        synchronized (tasks) {
            running.retainAll(tasks);
            waiting = new ArrayList<TaskLifecycle>(tasks);
            waiting.removeAll(running);
        }
        Collections.sort(waiting, new Comparator<TaskLifecycle>() {
            @Override
            public int compare(TaskLifecycle a, TaskLifecycle b) {
                return b.getPriority() - a.getPriority();
            }
        });
        for (final TaskLifecycle task : waiting) {
            synchronized (tasks) {
                if (running.contains(task)) {
                    continue;
                }
                if (running.size() >= MAX_RUNNING || !task.shouldRun()) {
                    task.onIdle();
                    continue;
                }
                running.add(task);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        synchronized (tasks) {
                            running.remove(task);
                            tasks.remove(task);
                        }
                        refresh();
                    }
                }
            });
        }
    }
}
