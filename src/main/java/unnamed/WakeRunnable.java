/*
 * Runs a wake action tagged "JWake" on its context when WakeConfig allows it. Otherwise it passes
 * a refusal note to BitmapUtils.logDebug, and any throwable goes to StrHelper.debugLogAppended.
 */
package unnamed;

import android.content.Context;

public final class WakeRunnable
  implements Runnable
{
  public final WakeAction wakeAction;
  public Context context;
  
  public final void run()
  {
    try
    {
      // Assigned before the check, so the action holds the context even when waking is refused.
      wakeAction.context = context;

      String str = "JWake";
      if (WakeConfig.isAllowed(context, str)) {
        wakeAction.wake(context, str);
      } else {
    	  BitmapUtils.logDebug(str, "can't wake because wakeConfig not allow");
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      StrHelper.debugLogAppended(localThrowable, localStringBuilder.append("dealAction throwable:"), "JWake");
    }
  }
  
  public WakeRunnable(WakeAction paramWakeAction, Context paramContext)
  {
    wakeAction = paramWakeAction;
    context = paramContext;
  }
}
