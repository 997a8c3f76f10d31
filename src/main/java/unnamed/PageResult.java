/*
 * Defines the accessors a paged server result must provide: page count, cursor, page index, total
 * count and the entities on the current page.
 */
package unnamed;

import java.util.ArrayList;

public abstract class PageResult<Entity> extends PageResultBase{

	public static final long serialVersionUID = -3962283962135900185L;
	
	public abstract int getPageCount();
	public abstract String getPageCuror();
	public abstract int getPageIndex();
	public abstract int getTotalCount();
	public abstract ArrayList<Entity> getArray();
}
