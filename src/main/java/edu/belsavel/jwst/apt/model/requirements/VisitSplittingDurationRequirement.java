/*
 * Holds a single duration, the maximum visit duration, as the only registered field of a special
 * requirement. It can be built from text, from a Duration, or with no value. Its text getter and
 * setter both use the field's serialization form.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

public class VisitSplittingDurationRequirement extends AbstractJwstSpecialRequirement {

	/**
	 * Serves both as the field label and as the requirement name returned by
	 * getRequirementNameForFormat.
	 */
	public static final String SPLITTING_DURATION_FIELD = "Maximum Visit Duration";

	private final TinaCosiDuration fDuration =
		new TinaCosiDuration(this, SPLITTING_DURATION_FIELD, true, Duration.seconds(1.0), null);

	//------------------
	// Constructor(s)
	//------------------
	public VisitSplittingDurationRequirement(String duration) {
		fDuration.setHelpInfo(JwstHelpInfo.SR_MAXVISITDUR);
		this.setProperties(new TinaField[]{fDuration});
		setDurationFromString(duration);

		Cosi.completeInitialization(this, VisitSplittingDurationRequirement.class);
	}

	public VisitSplittingDurationRequirement(Duration duration) {
		fDuration.setHelpInfo(JwstHelpInfo.SR_MAXVISITDUR);
		this.setProperties(new TinaField[]{fDuration});
		// Stores the given Duration with set, with no parsing step; the no-argument constructor
		// sets no value at all.
		fDuration.set(duration);
		Cosi.completeInitialization(this, VisitSplittingDurationRequirement.class);
	}
	
	public VisitSplittingDurationRequirement() {
		fDuration.setHelpInfo(JwstHelpInfo.SR_MAXVISITDUR);
		this.setProperties(new TinaField[]{fDuration});
		Cosi.completeInitialization(this, VisitSplittingDurationRequirement.class);
	}

	//--------------------
	// TinaDocumentElement
	//--------------------

	/**
	 * Returns a short string identifying the type of this requirement
	 */
	@Override
	public String getRequirementNameForFormat() {
		return SPLITTING_DURATION_FIELD;
	}
	
	/**
	 * Returns any and all parameters from this requirement, formatted as a string without any field labels
	 */
	public String getFormattedParameters()  {
		return getStringOrPlaceholder((CosiTinaField) fDuration);
	}

	//------------------
	// Getters
	//------------------
		
	public Duration getDuration() {
		return fDuration.get();
	}

	public String getDurationAsString() {
		// Text is read here and written in setDurationFromString in the serialization form, not
		// the display form used by the target-of-opportunity accessors, so callers must pass
		// strings in that form.
		return fDuration.getValueAsSerializationString();
	}

	public void setDurationFromString(String duration) {
		fDuration.setValueFromSerializationString(duration);
	}


}
