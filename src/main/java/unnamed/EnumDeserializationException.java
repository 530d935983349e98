package unnamed;

import java.io.InvalidObjectException;

/**
 * Thrown during deserialization when an id does not exist in an enum class.
 */
public final class EnumDeserializationException extends InvalidObjectException {

	/**
	 * Constructs an {@code EnumDeserializationException} for a given {@link Enum} class
	 * and the id that was not found in it.
	 * @param enumClass Enumeration class in which the id was looked up.
	 * @param id Enumeration ID that does not exist in the enumeration class.
	 */
	@SuppressWarnings("rawtypes")
	EnumDeserializationException(Class enumClass, Object id) {
		// The constructor is package-private, so only this package raises it. As an
		// InvalidObjectException it can be thrown from readObject or readResolve.
		super("During deserialization, id " + id + " for Enum class " + enumClass.getName() + " does not exist");
	}
}
