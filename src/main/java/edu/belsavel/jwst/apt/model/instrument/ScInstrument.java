/*
 * Represents SC as one shared JwstInstrument with no acquisition filters, registering each
 * ScTemplateFactory template under it.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;

import java.util.Collections;
import java.util.List;

public class ScInstrument extends JwstInstrument {
	/**
	 * Created at class load; the private constructor prevents other instances.
	 */
	private static final ScInstrument SC_INSTRUMENT = new ScInstrument();

	private ScInstrument() {
		super("SC", false);
	}

	public static ScInstrument getInstance() {
		return SC_INSTRUMENT;
	}

	@Override
	public List<JwstFilter> getAcqFilters() {
		// Collections.emptyList is immutable and shared, so callers cannot add to the returned
		// list.
		return Collections.emptyList();
	}

	@Override
	public double computeOverheadTime() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void registerTemplates() {
	    for (ScTemplateFactory factory : ScTemplateFactory.values()) {
			JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
		}
	}

}
