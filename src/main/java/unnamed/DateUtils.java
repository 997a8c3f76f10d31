package unnamed;

import java.util.TimeZone;

/**
 * Day arithmetic on times given in seconds since 1970.
 */
public class DateUtils {

    /**
     * The number of the local calendar day a time falls on: two times on the same local day give
     * the same number, and the next day gives one more.
     */
    public static long getDayIndex(long seconds) {
        long millis = seconds * 1000L;
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), 86400000L);
    }
}
