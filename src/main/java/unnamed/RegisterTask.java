/*
 * Runnable that registers the device's registration id through WakeHelper, then notifies the
 * owning WakeAction. If anything throws, StrHelper.logBuilderError receives it and the owner is
 * not notified. The byte constructor argument is ignored.
 */
package unnamed;

import android.content.Context;

public final class RegisterTask implements Runnable {

    public final WakeAction owner;
    public Context context;

    public RegisterTask(WakeAction owner, Context context, byte b) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            WakeHelper.register(context, WakeHelper.getRegId(context));
            owner.notifyRegistered(context);
        } catch (Throwable e) {
            StrHelper.logBuilderError(e, new StringBuilder("RegisterAction failed:"), "JWake");
        }
    }

}
