/*
 * Integer codes for ascending and descending sort direction, zero and one.
 */
package unnamed;

public interface SortOrder {
	public static final int SORT_ASCENDING = 0;
	public static final int SORT_DESCENDING = 1;
}
