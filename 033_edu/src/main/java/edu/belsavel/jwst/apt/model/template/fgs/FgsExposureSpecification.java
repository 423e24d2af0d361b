/*
 * Holds the exposure settings for an FGS template: a readout pattern choice plus the inherited
 * group, integration and exposure-time fields, with the pattern defaulting to TFIG. The
 * constructor builds the pattern field, narrows the inherited fields and lists which fields are
 * shown as properties. The constraint method ties the allowed group count to whichever pattern is
 * currently chosen.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class FgsExposureSpecification<T extends FgsTemplate> extends JwstExposureSpecification {

	protected final CosiConstrainedSelection<FgsReadoutPattern> readoutPatternField;

	protected final T fTemplate;

	public FgsExposureSpecification(T aParent) {
		super();
		readoutPatternField = FgsTemplateFieldFactory.makeReadoutPatternField(this);
		numberOfIntegrationsField.setMin(1);
		numberOfIntegrationsField.setMax(10);
		// The requested time cannot be edited here; the property list below exposes the pattern,
		// groups, integrations and actual exposure time.
		requestedExpTime.setEditable(false);
		readoutPatternField.set(FgsReadoutPattern.TFIG);
		setProperties(new TinaField[]{readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, actualExpTimeField});
		// The parent is stored after the fields are set up, just before initialization completes.
		fTemplate = aParent;
		Cosi.completeInitialization(this, FgsExposureSpecification.class);
	}

	@Override
	public T getTemplate() {
		return fTemplate;
	}

	@Override
	public FgsReadoutPattern getReadoutPattern() {
		return readoutPatternField.get();
	}

	@Override
	public String getReadoutPatternAsString() {
		return readoutPatternField.getValueAsString();
	}

	public void setReadoutPattern(FgsReadoutPattern aPattern) {
		readoutPatternField.set(aPattern);
	}

	/**
	 * Caps the group count at the selected pattern's maximum. With no pattern, the cap is set to
	 * null rather than left at the value from a previous pattern.
	 */
	@CosiConstraint
	private void cosiSetMaxGroups() {
		if (getReadoutPattern() != null) {
			numberOfGroupsField.setMax(getReadoutPattern().getMaxGroups());
		} else {
			numberOfGroupsField.setMax(null);
		}
	}
}
