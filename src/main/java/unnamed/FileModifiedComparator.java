/*
 * Orders File objects newest first by last-modified time; both arguments must be Files or the
 * casts throw.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        File f1 = (File) lhs;
        File f2 = (File) rhs;
        return ((f1.lastModified() > f2.lastModified()) ? -1 : ((f1.lastModified() < f2.lastModified()) ? 1 : 0));
    }
}
