/*
 * Keeps weak references to list items and cancellable requests for a host, and switches the shared
 * image loader off and back on.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReferenceHolder {
    public ArrayList<WeakReference<ListItem>> itemRefs = new ArrayList();
    public ArrayList<WeakReference<Cancellable>> requestRefs = new ArrayList();
    public ItemChangeListener host;
    public ReferenceHolder(ItemChangeListener hostActivity) {
        host = hostActivity;
    }

    public void release(){
        // Image loading stays off until reset is called, and reset does not restore the cleared
        // cache.
        ImageLoader.getInstance().setEnabled(false);
        ImageLoader.getInstance().clearCache();
    }

    public void reset(){
        ImageLoader.getInstance().setEnabled(true);
    }


    @Override
    public void finalize(){
        // Any Throwable from the superclass finalize is only printed, so the fields below are
        // still cleared.
        try {
            super.finalize();
        }catch (Throwable e){
            e.printStackTrace();
        }
        host = null;
        itemRefs.clear();
        itemRefs = null;
        requestRefs.clear();
        requestRefs = null;
    }
}
