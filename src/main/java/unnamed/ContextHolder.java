/*
 * Wraps a Context in a public, reassignable field so it can be passed around.
 */
package unnamed;

import android.content.Context;

/**
 * Holder 可用来持有非Activity类型的Context
 */
public final class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
