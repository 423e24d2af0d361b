/*
 * Contract for building templates: it names the template and its instrument, makes a new instance,
 * and reports restricted access.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.tina.model.TinaFactory;

public interface JwstTemplateFactory extends TinaFactory<JwstTemplate<? extends JwstInstrument>>
{
	public String getTemplateName();
	public JwstInstrument getInstrument();
	public JwstTemplate <? extends JwstInstrument> makeInstance();

	public boolean isRestrictedAccess();
}
