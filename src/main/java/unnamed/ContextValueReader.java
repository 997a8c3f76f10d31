/*
 * Abstract contract for reading a keyed value through a Context, given a fallback default.
 */
package unnamed;

import android.content.Context;

public abstract class ContextValueReader {

    public abstract Object getValue(Context mContext, String mKey, Object defaultValue);
}
