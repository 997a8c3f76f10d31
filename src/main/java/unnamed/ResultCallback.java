/*
 * Deprecated single-method callback that receives an int, a string and an alias set.
 */
package unnamed;

import java.util.Set;

@Deprecated
public interface ResultCallback {

    void gotResult(int i, String s, Set<String> aliases);
}
