/*
 * Describes one predefined pattern as a set of attribute value arrays, each paired with a Boolean
 * array of editable flags, plus numeric ranges, a secondary-required flag, an instrument and an
 * availability level. Each protected value setter folds its input into the current array with
 * ArrayUtils.mergeArrays and then rebuilds the matching editable array through
 * generateEditableArray, so a value array and its flags are always updated in one call. Range
 * setters and the plain flag setters replace their fields outright. getAllowedSecondary is the
 * only computed getter: it filters the stored secondary names against an availability level by
 * querying the PredefinedPatterns registry.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.ocm.Availability;
import edu.belsavel.util.ArrayUtils;

import java.util.Arrays;
import java.util.Vector;

public class PredefinedPattern {
	
	protected String fName        = null;
	
	/**
	 * Names of patterns that may be used as a secondary; a first entry of "*any*" stands for every
	 * pattern and is expanded in getAllowedSecondary.
	 */
	protected String[] fAllowedSecondary = null;

	protected String[] fPatternType               = null;
	/**
	 * Each value array has a parallel editable-flag array; these start as a single true entry
	 * until the matching value setter regenerates them.
	 */
	protected Boolean[] fPatternTypeEditable      = new Boolean[] {new Boolean(true)};

	protected String[] fShape                     = null;
	protected Boolean[] fShapeEditable            = new Boolean[] {new Boolean(true)};

	protected String[] fPurpose                   = null;
	protected Boolean[] fPurposeEditable          = new Boolean[] {new Boolean(true)};

	/**
	 * Replaced wholesale by setNumberOfPointsRange rather than merged, and starts as the two
	 * values 2 and 50.
	 */
	protected Integer[] fNumberOfPointsRange      = new Integer[] {new Integer(2), new Integer(50)};
	protected Integer[] fNumberOfPoints           = null;
	protected Boolean[] fNumberOfPointsEditable   = new Boolean[] {new Boolean(true)};

	/**
	 * Starts as the two values 0 and 1440, the same default as fLineSpacingRange.
	 */
	protected Double[] fPointSpacingRange = new Double[] { new Double(0), new Double(1440) };
	protected Double[] fPointSpacing              = null;
	protected Boolean[] fPointSpacingEditable     = new Boolean[] {new Boolean(true)};

	protected String[] fCoordinateFrame           = null;
	protected Boolean[] fCoordinateFrameEditable  = new Boolean[] {new Boolean(true)};

	protected Double[] fOrient                    = null;
	protected Boolean[] fOrientEditable           = new Boolean[] {new Boolean(true)};

	protected Boolean[] fCenterPattern            = null;
	protected Boolean[] fCenterPatternEditable    = new Boolean[] {new Boolean(true)};

	protected Double[] fLineSpacingRange = new Double[] { new Double(0), new Double(1440) };
	protected Double[] fLineSpacing               = null;
	/**
	 * Unlike the other flag arrays, this one and fSidesAngleEditable start with two false entries.
	 */
	protected Boolean[] fLineSpacingEditable      = new Boolean[] {new Boolean(false), new Boolean(false)};

	protected Double[] fSidesAngle                = null;
	protected Boolean[] fSidesAngleEditable       = new Boolean[] { new Boolean(false), new Boolean(false) };

	/**
	 * Patterns with this set are dropped from the list produced for a "*any*" secondary.
	 */
	protected boolean fSecondaryRequired          = false;

	protected String fInstrument                  = null;

	/**
	 * Stays SUPPORTED unless setAvailability is called.
	 */
	protected Availability fAvailability            = Availability.SUPPORTED;


	/**
	 *  Private utility method used by PredefinedPattern getAllowedSecondary() method.
	 */

	private String[] removePatternsRequiringSubpatterns(String[] allowedSecondary) {

		// The copy is made lazily, only on the first removal, so an input with nothing to drop is
		// returned as the same array object.
		Vector<String> allowed = null;
		int i;

		// The loop reads the untouched input while removing from the copy, so indices stay valid;
		// for ["A","B","C"] where only B requires a secondary, the copy is made at i = 1 and
		// ["A","C"] is returned.
		for (i = 0; i < allowedSecondary.length; i += 1) {
			if (PredefinedPatterns.getPatternForString(allowedSecondary[i]).getSecondaryRequired() == true) {
				if (allowed == null) allowed = new Vector<String>(Arrays.asList(allowedSecondary));
				allowed.remove(allowedSecondary[i]);
			}
		}

		if (allowed != null) return allowed.toArray(new String[allowed.size()]);
		return allowedSecondary;
	}

	/**
	 * Works like removePatternsRequiringSubpatterns, but drops names that
	 * PredefinedPatterns.isPatternAllowed rejects for the given availability.
	 */
	private String[] removeUnavailablePatterns(String[] allowedSecondary, Availability  availability) {

		Vector<String> allowed = null;
		int i;

		for (i = 0; i < allowedSecondary.length; i += 1) {
			if (PredefinedPatterns.isPatternAllowed(allowedSecondary[i], availability) == false) {
				if (allowed == null) allowed = new Vector<String>(Arrays.asList(allowedSecondary));
				allowed.remove(allowedSecondary[i]);
			}
		}

		if (allowed != null) return allowed.toArray(new String[allowed.size()]);
		return allowedSecondary;
	}


	/**
	 * Passes mergeArrays the new values, the current flags and two Boolean fill values, the
	 * caller's editable choice and true; the result is cast to Boolean[], so a result of another
	 * array type would throw ClassCastException.
	 */
	protected Boolean[] generateEditableArray(Object[] theArray, Boolean[] editableArray, boolean trueFalse) {
		return (Boolean[])ArrayUtils.mergeArrays(theArray, editableArray, new Boolean(trueFalse), new Boolean(true));
	}


	protected void setName(String name) {
		fName = name;
	}

	protected void setAvailability(Availability availability) {
		fAvailability = availability;
	}

	public Availability getAvailability() {
		return (fAvailability);
	}

	protected void setAllowedSecondary(String[] allowedSecondary) {
		fAllowedSecondary = allowedSecondary;
	}

	protected void setPatternType(String[] patternType) {
		// Unlike the other value setters this takes no editable argument and always passes true.
		fPatternType = (String[])ArrayUtils.mergeArrays(patternType, fPatternType, null, null);
		setPatternTypeEditable(generateEditableArray(patternType, fPatternTypeEditable, true));
	}

	protected void setPatternTypeEditable(Boolean[] patternTypeEditable) {
		fPatternTypeEditable = patternTypeEditable;
	}

	protected void setShape(String[] shape, boolean editable) {
		// The value array is merged first; the flag array is then built from the incoming values,
		// not the merged result, together with the existing flags.
		fShape = (String[])ArrayUtils.mergeArrays(shape, fShape, null, null);
		setShapeEditable(generateEditableArray(shape, fShapeEditable, editable));
	}

	protected void setShapeEditable(Boolean[] shapeEditable) {
		fShapeEditable = shapeEditable;
	}

	protected void setPurpose(String[] purpose, boolean editable) {
		fPurpose = (String[])ArrayUtils.mergeArrays(purpose, fPurpose, null, null);
		setPurposeEditable(generateEditableArray(purpose, fPurposeEditable, editable));
	}

	protected void setPurposeEditable(Boolean[] purposeEditable) {
		fPurposeEditable = purposeEditable;
	}

	/**
	 * Replaces the range outright instead of merging it.
	 */
	protected void setNumberOfPointsRange(Integer[] numberOfPointRange) {
		fNumberOfPointsRange = numberOfPointRange;
	}

	protected void setNumberOfPoints(Integer[] numberOfPoints, boolean editable) {
		fNumberOfPoints = (Integer[])ArrayUtils.mergeArrays(numberOfPoints, fNumberOfPoints, null, null);
		setNumberOfPointsEditable(generateEditableArray(numberOfPoints, fNumberOfPointsEditable, editable));
	}

	protected void setNumberOfPointsEditable(Boolean[] numberOfPointsEditable) {
		fNumberOfPointsEditable = numberOfPointsEditable;
	}

	protected void setPointSpacingRange(Double[] pointSpacingRange) {
		fPointSpacingRange = pointSpacingRange;
	}

	protected void setPointSpacing(Double[] pointSpacing, boolean editable) {
		fPointSpacing = (Double[])ArrayUtils.mergeArrays(pointSpacing, fPointSpacing, null, null);
		setPointSpacingEditable(generateEditableArray(pointSpacing, fPointSpacingEditable, editable));
	}

	protected void setPointSpacingEditable(Boolean[] pointSpacingEditable) {
		fPointSpacingEditable = pointSpacingEditable;
	}

	protected void setLineSpacingRange(Double[] lineSpacingRange) {
		fLineSpacingRange = lineSpacingRange;
	}

	protected void setLineSpacing(Double[] lineSpacing, boolean editable) {
		fLineSpacing = (Double[])ArrayUtils.mergeArrays(lineSpacing, fLineSpacing, null, null);
		setLineSpacingEditable(generateEditableArray(lineSpacing, fLineSpacingEditable, editable));
	}

	protected void setLineSpacingEditable(Boolean[] lineSpacingEditable) {
		fLineSpacingEditable = lineSpacingEditable;
	}

	protected void setSidesAngle(Double[] sidesAngle, boolean editable) {
		fSidesAngle = (Double[])ArrayUtils.mergeArrays(sidesAngle, fSidesAngle, null, null);
		setSidesAngleEditable(generateEditableArray(sidesAngle, fSidesAngleEditable, editable));
	}

	protected void setSidesAngleEditable(Boolean[] sidesAngleEditable) {
		fSidesAngleEditable = sidesAngleEditable;
	}

	protected void setCoordinateFrame(String[] coordinateFrame, boolean editable) {
		fCoordinateFrame = (String[])ArrayUtils.mergeArrays(coordinateFrame, fCoordinateFrame, null, null);
		setCoordinateFrameEditable(generateEditableArray(coordinateFrame, fCoordinateFrameEditable, editable));
	}

	protected void setCoordinateFrameEditable(Boolean[] coordinateFrameEditable) {
		fCoordinateFrameEditable = coordinateFrameEditable;
	}

	protected void setOrient(Double[] orient, boolean editable) {
		fOrient = (Double[])ArrayUtils.mergeArrays(orient, fOrient, null, null);
		setOrientEditable(generateEditableArray(orient, fOrientEditable, editable));
	}

	protected void setOrientEditable(Boolean[] orientEditable) {
		fOrientEditable = orientEditable;
	}

	protected void setCenterPattern(Boolean[] centerPattern, boolean editable) {
		fCenterPattern = (Boolean[])ArrayUtils.mergeArrays(centerPattern, fCenterPattern, null, null);
		setCenterPatternEditable(generateEditableArray(centerPattern, fCenterPatternEditable, editable));
	}

	protected void setCenterPatternEditable(Boolean[] centerPatternEditable) {
		fCenterPatternEditable = centerPatternEditable;
	}

	protected void setSecondaryRequired(boolean secondaryRequired) {
		fSecondaryRequired = secondaryRequired;
	}

	protected void setInstrument(String instrument) {
		fInstrument = instrument;
	}

	public String getName() {
		return(fName);
	}

	/**
	 * Returns null, never an empty array, when no secondary is allowed, so callers need test only
	 * for null.
	 */
	public String[] getAllowedSecondary(Availability  availability) {

		String[] theAllowedSecondary = fAllowedSecondary;

		if (fAllowedSecondary != null) {
			// Only the first entry is checked for the sentinel; any other entries are ignored when
			// it is present.
			if (fAllowedSecondary[0].equals("*any*") == true) {
				theAllowedSecondary = PredefinedPatterns.getPatternStrings(availability);
				// The availability filter is not applied again here because getPatternStrings
				// already receives the availability level.
				theAllowedSecondary = removePatternsRequiringSubpatterns(theAllowedSecondary);
			} else {
				theAllowedSecondary = removeUnavailablePatterns(theAllowedSecondary, availability);
			}

		}

		// An empty array can arise when every listed name was filtered out, for example a single
		// name that is unavailable at this level.
		if ((theAllowedSecondary != null) && (theAllowedSecondary.length == 0)) theAllowedSecondary = null;

		return (theAllowedSecondary);
	}

	/**
	 * This and the other getters return the stored arrays themselves, so a caller that writes into
	 * one alters this pattern.
	 */
	public String[] getPatternType() {
		return(fPatternType);
	}

	public Boolean[] getPatternTypeEditable() {
		return(fPatternTypeEditable);
	}

	public String[] getShape() {
		return(fShape);
	}

	public Boolean[] getShapeEditable() {
		return(fShapeEditable);
	}

	public String[] getPurpose() {
		return(fPurpose);
	}

	public Boolean[] getPurposeEditable() {
		return(fPurposeEditable);
	}

	public Integer[] getNumberOfPointsRange() {
		return(fNumberOfPointsRange);
	}

	public Integer[] getNumberOfPoints() {
		return(fNumberOfPoints);
	}

	public Boolean[] getNumberOfPointsEditable() {
		return(fNumberOfPointsEditable);
	}

	public Double[] getPointSpacingRange() {
		return(fPointSpacingRange);
	}

	public Double[] getPointSpacing() {
		return(fPointSpacing);
	}

	public Boolean[] getPointSpacingEditable() {
		return(fPointSpacingEditable);
	}

	public String[] getCoordinateFrame() {
		return(fCoordinateFrame);
	}

	public Boolean[] getCoordinateFrameEditable() {
		return(fCoordinateFrameEditable);
	}

	public Double[] getOrient() {
		return(fOrient);
	}


	/**
	 * Returns an orient override for a secondary pattern. The default returns null, meaning no override.
	 */
	public Double getSecondaryOrientOverride(Double orientToBeProcessed) {
		return(null);
	}

	public Boolean[] getOrientEditable() {
		return(fOrientEditable);
	}

	public Boolean[] getCenterPattern() {
		return(fCenterPattern);
	}

	public Boolean[] getCenterPatternEditable() {
		return(fCenterPatternEditable);
	}

	public Double[] getLineSpacingRange() {
		return(fLineSpacingRange);
	}

	public Double[] getLineSpacing() {
		return(fLineSpacing);
	}

	public Boolean[] getLineSpacingEditable() {
		return(fLineSpacingEditable);
	}

	public Double[] getSidesAngle() {
		return(fSidesAngle);
	}

	public Boolean[] getSidesAngleEditable() {
		return(fSidesAngleEditable);
	}

	public boolean getSecondaryRequired() {
		return(fSecondaryRequired);
	}

	public String getInstrument() {
		return(fInstrument);
	}

}
