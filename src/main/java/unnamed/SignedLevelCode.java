/*
 * Three fixed signed codes with ids -1, 0 and 1, each a registry entry under its int id. The
 * private constructor stops code outside this class from creating any more.
 */
package unnamed;

public class SignedLevelCode extends IdRegistryEntry {
    static final public int VALUE_NEGATIVE  = -1;
    static final public int VALUE_ZERO      = 0;
    static final public int VALUE_POSITIVE  = 1;

    static final public SignedLevelCode NEGATIVE  = new SignedLevelCode(VALUE_NEGATIVE);
    static final public SignedLevelCode ZERO      = new SignedLevelCode(VALUE_ZERO);
    static final public SignedLevelCode POSITIVE  = new SignedLevelCode(VALUE_POSITIVE);

    private SignedLevelCode(int id) {
        super(id);
    }
}
