/*
 * Restricts a PropertyAdapter to one class. adapt returns null for null or for any object of
 * another type. Otherwise it gives typedAdapt a fresh map to fill and returns that map.
 */
package edu.belsavel.CoSI.debug.graph;

import java.util.HashMap;
import java.util.Map;

public abstract class TypedPropertyAdapter<T> implements PropertyAdapter
{
	private final Class<T> stringifiableType;

	public TypedPropertyAdapter(Class<T> iStringifableType)
	{
		stringifiableType = iStringifableType;
	}

	@Override
	public final Map<String, String> adapt(Object iToAdapt)
	{
		if (stringifiableType.isInstance(iToAdapt))
		{
			Map<String, String> props = new HashMap<>();
			typedAdapt(stringifiableType.cast(iToAdapt), props);
			return props;
		}
		else
		{
			return null;
		}
	}

	protected abstract void typedAdapt(T toAdapt, Map<String, String> targetMap);
}
