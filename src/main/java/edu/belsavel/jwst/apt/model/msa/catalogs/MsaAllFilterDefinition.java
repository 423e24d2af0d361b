package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import org.jdom2.Element;

/**
 * Instances of this class keep track of the procedures that can be used to
 * create a filter that lets all MsaSources through.
 */
public class MsaAllFilterDefinition extends AbstractTinaDocumentElement implements MsaSourceFilterDefinition {

	// Constructor
	public MsaAllFilterDefinition() {
		Cosi.completeInitialization(this, MsaAllFilterDefinition.class);
	}

	// Static implementation methods
	private static String constructFilterDescription() {
		// Used both as the filter description and as this definition's toString.
		return "All sources.";
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public String getTypeName() {
		return "Definition of an all filter for Msa Sources";
	}

	/**
	 * This class is a MsaFilter that does not filter any sources out.
	 */
	private static class AllFilter implements MsaSourceFilter {

	    // Constructor
		public AllFilter() {

		}

		@Override
		public boolean apply(MsaSource source) {
			// Accepts every source, null included, because the argument is never read.
			return true;
		}


		@Override
		public String getDescription() {
			return constructFilterDescription();
		}

	}

	@Override
	public MsaSmartCandidateSetBuilder getParent() {
		// Throws ClassCastException if the parent is not a MsaSmartCandidateSetBuilder.
		return (MsaSmartCandidateSetBuilder) super.getParent();
	}


	@Override
	public String toString() {
		return constructFilterDescription();
	}

	@Override
	public MsaSourceFilter createFilter() {
		// No filter is built while any diagnostic is reported, and the exception message lists the
		// diagnostics.
		if (!getDiagnostics().isEmpty()) {
			throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
		}
		return new AllFilter();
	}
}
