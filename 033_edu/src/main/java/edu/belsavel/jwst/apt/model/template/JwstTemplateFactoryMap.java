/*
 * Static registry from instrument to its template factories. registerFactoriesForInstrument
 * appends to a per-instrument list created on first use, and getFactoriesForInstrument returns a
 * read-only view of that list.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class JwstTemplateFactoryMap
{
	private static final Map<JwstInstrument, List<JwstTemplateFactory>> factoryMap =
		new HashMap<JwstInstrument, List<JwstTemplateFactory>>();

	private JwstTemplateFactoryMap()
	{
	}

	/**
	 * Duplicate registrations are kept, and lookup relies on JwstInstrument's equals and hashCode.
	 */
	public static void registerFactoriesForInstrument(JwstInstrument instrument, JwstTemplateFactory factory)
	{
		List<JwstTemplateFactory> factories = factoryMap.get(instrument);

		if (factories == null)
		{
			factories = new Vector<JwstTemplateFactory>();
			factoryMap.put(instrument, factories);
		}

		factories.add(factory);
	}

	public static List<JwstTemplateFactory> getFactoriesForInstrument(JwstInstrument instrument)
	{
		// The view reflects factories registered later for the same instrument.
		return Collections.unmodifiableList(factoryMap.get(instrument));
	}
}
