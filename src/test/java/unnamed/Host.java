package unnamed;

import java.util.ArrayList;

/**
 * Test support: a request host that keeps the requests registered with it, as BaseActivity does.
 */
public class Host implements ResultListener {
    public final ArrayList<Cancellable> live = new ArrayList<Cancellable>();
    public int started;

    @Override
    public void onSucceeded(Cancellable task) {
        started++;
        live.add(task);
    }

    @Override
    public void onFailed(Cancellable task) {
        live.remove(task);
    }
}
