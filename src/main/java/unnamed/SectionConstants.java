/*
 * Four section codes, 0 through 3, with SECTION_COUNT equal to their number.
 */
package unnamed;

public interface SectionConstants {

    public static final int SECTION_COUNT = 4;

    public static final int SECTION_NONE = 0;

    public static final int x = 1;

    public static final int y = 2;

    public static final int z = 3;

}
