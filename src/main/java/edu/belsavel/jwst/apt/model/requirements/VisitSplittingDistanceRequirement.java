/*
 * Holds a single angle, the visit splitting distance in arcsecond units, as the only registered
 * field of a special requirement. The constructors take the value as an Angle or as text, or start
 * it at 20 arcseconds, and getFormattedParameters returns just that field's text.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

@LimitedAccessParametersManager.LimitedAccessParameter
public class VisitSplittingDistanceRequirement extends AbstractJwstSpecialRequirement {

	/**
	 * Serves both as the field label and as the requirement name returned by
	 * getRequirementNameForFormat, so changing it changes both.
	 */
	public static final String SPLITTING_DISTANCE_FIELD = "Visit Splitting Distance";

	private final CosiAngleField fDistance =
			new CosiAngleField(this, SPLITTING_DISTANCE_FIELD, true, Angle.ZERO, null, AngleUnits.ARCSECS);

	//------------------
	// Constructor(s)
	//------------------
	public VisitSplittingDistanceRequirement(Angle dist) {
		// Help info and properties are set before any value, and Cosi.completeInitialization runs
		// last, once the field holds its starting value.
		fDistance.setHelpInfo(JwstHelpInfo.SR_VISTSPLIT);

		this.setProperties(new TinaField[]{fDistance});

		setSplittingDistance(dist);

		Cosi.completeInitialization(this, VisitSplittingDistanceRequirement.class);
	}

	public VisitSplittingDistanceRequirement(String dist) {
		fDistance.setHelpInfo(JwstHelpInfo.SR_VISTSPLIT);

		this.setProperties(new TinaField[]{fDistance});

		setSplittingDistanceFromString(dist);

		Cosi.completeInitialization(this, VisitSplittingDistanceRequirement.class);
	}

	public VisitSplittingDistanceRequirement() {
		fDistance.setHelpInfo(JwstHelpInfo.SR_VISTSPLIT);

		this.setProperties(new TinaField[]{fDistance});

		// The initial value for the distance that new visit splitting distance requirements start with
		fDistance.setValue(Angle.arcsecs(20));

		Cosi.completeInitialization(this, VisitSplittingDistanceRequirement.class);
	}

	//--------------------
	// TinaDocumentElement
	//--------------------

	/**
	 * Returns a short string identifying the type of this requirement
	 */
	@Override
	public String getRequirementNameForFormat() {
		return SPLITTING_DISTANCE_FIELD;
	}

	/**
	 * Returns any and all parameters from this requirement, formatted as a string without any field labels
	 */
	public String getFormattedParameters()  {
		// Returns only the field value, with no label, rendered by the inherited
		// getStringOrPlaceholder.
		return getStringOrPlaceholder((CosiTinaField) fDistance);
	}

	//------------------
	// Getters
	//------------------

	public Angle getSplittingDistance() {
		// Reads the field through get, while the setters below go through setValue and
		// setValueFromString.
		return fDistance.get();
	}

	//------------------
	// Setters
	//------------------

	public void setSplittingDistance(Angle dist) {
		fDistance.setValue(dist);
	}

	public String getSplittingDistanceAsString() {
		return fDistance.getValueAsString();
	}

	public void setSplittingDistanceFromString(String dist) {
		fDistance.setValueFromString(dist);
	}
}
