package unnamed;

import java.io.Serializable;

/**
 * Serializable base of the paged results, so a page can be kept or passed in an Intent.
 */
public abstract class PageResultBase implements Serializable {
}
