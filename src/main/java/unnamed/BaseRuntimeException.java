package unnamed;

/**
 * Generic runtime exception.
 */
public class BaseRuntimeException extends RuntimeException {

	/**
	 * Constructor receiving no specific message for this exception
	 */
	public BaseRuntimeException()	{
	}

	/**
	 * Constructor receiving exception message 
	 * @param msg
	 */
	public BaseRuntimeException(String msg)	{
		// Passes msg to RuntimeException. Being unchecked, it needs no throws clause.
		super(msg);
	}

}
