/*
 * Receiver whose handler ignores every message it gets.
 */
package unnamed;

import android.os.Message;

public final class MessageReceiver extends ReceiverBase {
  @Override
  public final void handleMessage(Message paramMessage) {}
}
