package unnamed;

/**
 * The progress state of a task as ProgressForwarder keeps it: the last whole percentage, the
 * listener it is passed on to, and whether the task was cancelled.
 */
public class ProgressTask {
    public int progress;
    public ProgressListener listener;
    public boolean cancelled;
}
