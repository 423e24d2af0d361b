/*
 * Contract for factories that create JWST templates, each reporting a template name, an
 * instrument, an enum-style name, restricted access and an earliest allowed cycle; the static
 * provider list and values() let callers enumerate the constants of each provider class.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.tina.model.TinaFactory;

import java.util.Arrays;
import java.util.List;

public interface JwstTemplateFactory extends TinaFactory<JwstTemplate<? extends JwstInstrument>> {

	/**
	 * List of template provider classes.
	 */
	static final List<Class<? extends JwstTemplateFactory>> sTemplateProviders
			= List.of(
					MiriTemplateFactory.class
					, NirCamTemplateFactory.class
					, NirSpecTemplateFactory.class
					, NirissTemplateFactory.class
					, FgsTemplateFactory.class
					, ScTemplateFactory.class
					, WfscTemplateFactory.class
					);

	public static List<JwstTemplateFactory> values(final Class<? extends JwstTemplateFactory> sourceClass) {
		// The provider is expected to be an enum: getEnumConstants returns null for a non-enum
		// class, and Arrays.asList then throws NullPointerException.
		return Arrays.asList(sourceClass.getEnumConstants());
	}

	String getTemplateName();

	JwstInstrument getInstrument();

	String name();

	@Override
	JwstTemplate<? extends JwstInstrument> makeInstance();

	/**
	 * Determines whether creation of the template is restricted.
	 *
	 * @return true if templates creation is restricted
	 */
	boolean isRestrictedAccess();

	default JwstProposalInformation.Cycle getEarliestAllowedCycle() {
		// By default every template is allowed from CYCLE_0 onward.
		return JwstProposalInformation.Cycle.CYCLE_0;
	}

}
