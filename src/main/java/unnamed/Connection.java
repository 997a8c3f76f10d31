package unnamed;

/**
 * A request ready to go out: execute() sends it and returns at once; the reply reaches the
 * request's callback on the main thread.
 */
public interface Connection {
    void execute();
}
