/*
 * Three fixed level codes with ids 0, 1 and 2, each a registry entry. The private constructor
 * stops code outside this class from creating more.
 */
package unnamed;

public class LevelCode extends IdRegistryEntry {
    static final public int VALUE_ZERO   = 0;
    static final public int VALUE_ONE    = 1;
    static final public int VALUE_TWO    = 2;

    static final public LevelCode ZERO   = new LevelCode(VALUE_ZERO);
    static final public LevelCode ONE    = new LevelCode(VALUE_ONE);
    static final public LevelCode TWO    = new LevelCode(VALUE_TWO);

    private LevelCode(int id) {
        super(id);
    }
}
