/*
 * Base class for location callbacks that records its creation time in timestamp. isValid returns
 * true unless a subclass overrides it.
 */
package unnamed;

import android.location.Location;

public abstract class LocationListener {

    public long timestamp;

    public abstract void onLocationChanged(Location loc);

    public LocationListener() {
        timestamp = System.currentTimeMillis();
    }

    public boolean isValid() { return true; }

}
