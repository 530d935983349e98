/*
 * Unchecked error whose message names the class and the id already registered for it.
 */
package unnamed;

public final class DuplicateEnumException extends RuntimeException {
    DuplicateEnumException(Class theClass, Object code) {
        super("An enum for class " + theClass.getName() + " is already " +
              "registered for id " + code);
    }
}
