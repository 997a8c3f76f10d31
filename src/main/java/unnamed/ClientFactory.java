/*
 * Lazily created singleton that hands out download tasks. Each newConnection call builds a fresh
 * DownloadTask for the item and listener and returns it as a Cancellable.
 */
package unnamed;

public class ClientFactory {

    public final static byte[] LOCK = new byte[0];

    public static ClientFactory instance;

    /**
     * Holding LOCK for the whole check-and-create keeps two threads from building separate
     * instances.
     */
    public final static ClientFactory getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ClientFactory();
            }
            return instance;
        }
    }

    public Cancellable newConnection(LabeledItem item, DownloadListener listener) {
        return new DownloadTask(item, listener);
    }
}
