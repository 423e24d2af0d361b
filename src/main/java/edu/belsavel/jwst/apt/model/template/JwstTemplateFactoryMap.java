/*
 * Static registry that maps each instrument to the template factories registered for it, in
 * registration order; it cannot be instantiated.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JwstTemplateFactoryMap {
	private static final Map<JwstInstrument, List<JwstTemplateFactory>> factoryMap = new HashMap<>();

	private JwstTemplateFactoryMap() {

	}

	public static void registerFactoriesForInstrument(final JwstInstrument instrument, final JwstTemplateFactory factory) {
		// The list is created on the first registration for an instrument; registering the same
		// factory again adds a duplicate entry.
		factoryMap.computeIfAbsent(instrument, k -> new ArrayList<>()).add(factory);
	}

	public static List<JwstTemplateFactory> getFactoriesForInstrument(final JwstInstrument instrument) {
		// An instrument with no registered factory makes get return null, and
		// Collections.unmodifiableList then throws NullPointerException.
		return Collections.unmodifiableList(factoryMap.get(instrument));
	}
}
