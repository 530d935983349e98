/*
 * Base for typed constants identified by an int. Each constructor registers the new instance under
 * its concrete class and id in a shared static table, and a repeated id is rejected. Equality is
 * identity, and lookupInstance maps any object back to the registered instance with the same class
 * and id.
 */
package unnamed;

import java.io.Serializable;
import java.util.Hashtable;

public abstract class IdRegistryEntry implements Serializable {

	// Static mapping of enumeration classes to another Hashtable, which maps enumeration
	// constants from Integer to an instance of the class:
	private final static Hashtable instances = new Hashtable(5, 0.75f);

	// A unique number for each enumeration value:
	private int uniqueId;

	protected IdRegistryEntry(final int id)
	{
		uniqueId = id;
		// Each subclass has its own id table, so one id may appear in different enum classes but
		// not twice within one.
		final Hashtable index = instancesFor(getClass());
		synchronized (index)
		{
			// Example: CompassKey.DECLINATION is stored under key 6 in the CompassKey table.
			final Integer key = new Integer(uniqueId);
			// A duplicate id throws and leaves the first constant registered.
			if (index.containsKey(key))
				throw new DuplicateEnumException(getClass(), key);
			index.put(key, this);
		}
	}

	/**
	 * Creates the per-class table on first use; later calls for the same class return that table.
	 */
	private final synchronized Hashtable instancesFor(final Class clazz)
	{
		Hashtable list = (Hashtable) instances.get(clazz);
		if (list == null)
		{
			list = new Hashtable(5, 0.75f);
			instances.put(clazz, list);
		}
		return list;
	}

	public final int getUniqueId()
	{
		return uniqueId;
	}

	// Lookup an enumeration value, throws EnumDeserializationException on a non-existing value:
	protected final Object lookupInstance()
			throws EnumDeserializationException
			{
		// Resolves this object to the instance registered under its class and id, so a copy with
		// the same id maps to the registered one.
		final IdRegistryEntry result = (IdRegistryEntry)instancesFor(getClass()).get(new Integer(getUniqueId()));
		if (result != null)
			return result;
		else
			throw new EnumDeserializationException(getClass(), new Integer(getUniqueId()));
			}

	// Enumeration constants are mutually exclusive:
	public final boolean equals(final Object obj)
	{
		// Two instances with the same class and id cannot both be registered, so comparing
		// references is enough.
		return obj == this;
	}

	// Return a hash code based on the unique id and class:
	public final int hashCode()
	{
		// Matches identity equals: the same instance always has the same id and class.
		return (getUniqueId()+":"+getClass().getName()).hashCode();
	}
}
