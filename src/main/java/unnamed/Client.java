package unnamed;

/**
 * The name some views and API classes use for a request host: a ResultListener.
 */
public interface Client extends ResultListener {
}
