package edu.belsavel.hst.apt.model;

import edu.belsavel.ocm.Availability;
import edu.belsavel.util.ArrayUtils;

import java.util.Arrays;
import java.util.Vector;

/**
 * Describes one predefined pattern as parallel arrays of allowed values, each paired with an array
 * of editable flags, and min/max ranges for point count, point spacing and line spacing. Fields
 * stay null until a setter runs, so callers must handle null value arrays.
 */
public class PredefinedPattern {

	protected String fName = null;
	protected String[] fAllowedSecondary = null;
	protected String[] fPatternType = null;
	/**
	 * Each editable array starts with one true flag, so a value array set later is merged against
	 * a default of editable.
	 */
	protected Boolean[] fPatternTypeEditable = {new Boolean(true)};
	protected String[] fShape = null;
	protected Boolean[] fShapeEditable = {new Boolean(true)};
	protected String[] fPurpose = null;
	protected Boolean[] fPurposeEditable = {new Boolean(true)};

	/**
	 * Holds two elements, minimum then maximum; the default allows 2 to 50 points.
	 */
	protected Integer[] fNumberOfPointsRange = {new Integer(2), new Integer(50)};
	protected Integer[] fNumberOfPoints = null;
	protected Boolean[] fNumberOfPointsEditable = {new Boolean(true)};

	/**
	 * Holds two elements, minimum then maximum, defaulting to 0 through 1440.
	 */
	protected Double[] fPointSpacingRange = {new Double(0), new Double(1440)};
	protected Double[] fPointSpacing = null;
	protected Boolean[] fPointSpacingEditable = {new Boolean(true)};
	protected String[] fCoordinateFrame = null;
	protected Boolean[] fCoordinateFrameEditable = {new Boolean(true)};
	protected Double[] fOrient = null;
	protected Boolean[] fOrientEditable = {new Boolean(true)};

	protected Boolean[] fCenterPattern = null;
	protected Boolean[] fCenterPatternEditable = {new Boolean(true)};

	protected Double[] fLineSpacingRange = {new Double(0), new Double(1440)};
	protected Double[] fLineSpacing = null;
	/**
	 * Unlike the other editable defaults, line spacing and sides angle start with two false flags.
	 */
	protected Boolean[] fLineSpacingEditable = {new Boolean(false), new Boolean(false)};

	protected Double[] fSidesAngle = null;
	protected Boolean[] fSidesAngleEditable = {new Boolean(false), new Boolean(false)};

	protected boolean fSecondaryRequired = false;
	
	protected String fInstrument = null;
	
	protected Availability fAvailability = Availability.SUPPORTED;
		
	/**
	 * This method is used to remove all predefined patterns that require subpatterns from
	 * a set of allowed subpatterns.
	 * 
	 * @param strings
	 * @return
	 */
	private String[] removePatternsRequiringSubpatterns(String[] strings) {
		
		// The copy is made lazily, so when nothing is removed the caller's own array is returned
		// unchanged.
		Vector vect = null;
		String patString = null;
		String[] allowed = strings;
		
		for (int i = 0; i < strings.length; i++) 
		{			
			// Each name must resolve to a pattern, since a null from the lookup would throw here.
			if (PredefinedPatterns.getPatternForString(strings[i]).getSecondaryRequired()) {
				if( vect == null ) {
					vect = new Vector(Arrays.asList(strings));
				}
				// Vector.remove drops only the first equal entry, so a duplicated name that
				// requires a subpattern survives once per extra copy.
				vect.remove(strings[i]);
			}
		}		
		
		if (vect != null) {
			allowed = (String[])vect.toArray(new String[vect.size()]);
		}
		
		return allowed;		
	}
	
	/**
	 * This method is used to remove all predefined patterns that are not
	 * allowed as subpatterns because of their availability.
	 * 
	 * @param strings
	 * @return
	 */
	private String[] removeUnavailablePatterns(String[] strings, Availability access) {
		
		// As above, a copy is made only on the first removal; otherwise the input array itself is
		// returned.
		Vector vect = null;
		String[] allowed = strings;
		
		for (int i = 0; i < strings.length; i++) 
		{			
			if ( ! PredefinedPatterns.isPatternAllowed(strings[i], access)) {
				if( vect == null ) {
					vect = new Vector(Arrays.asList(strings));
				}
				vect.remove(strings[i]);
			}
		}		
		
		if (vect != null) {
			allowed = (String[])vect.toArray(new String[vect.size()]);
		}
		
		return allowed;		
	}

	/**
	 * This method generates an array to indicate which of the array elements
	 * are editable.
	 * 
	 * @param arr array of values
	 * @param eLast array of current editable flags
	 * @param isEditable if these fields are editable or not
	 * @return array of Boolean
	 */
	protected Boolean[] generateEditableArray(Object[] arr, Boolean[] eLast, boolean isEditable) {
		// The new flag applies to the values in arr, while eLast supplies earlier flags; true is
		// passed as the fill value for other positions.
		return (Boolean[])ArrayUtils.mergeArrays(arr, eLast, new Boolean(isEditable), new Boolean(true));
	}

	/**
	 * This method associates a name with this predefined pattern
	 * 
	 * @param name
	 */
	protected void setName( String name ) {
		fName = name;
	}
	
	/**
	 * This method associates an Availability with this predefined pattern
	 * 
	 * @param avail
	 */
	protected void setAvailability( Availability avail ) {
		fAvailability = avail;
	}
	
	/**
	 * This method gets the Availability of this predefined pattern
	 * 
	 */
	public Availability getAvailability( ) {
		return( fAvailability );
	}
	
	/**
	 * This method associates a list of allowed secondary patterns.
	 * 
	 * @param ptnList an array of allowed patterns that consist of other pattern names
	 */
	protected void setAllowedSecondary( String[] ptnList ) {
		fAllowedSecondary = ptnList;
	}

	/**
	 * This method associates a list of pattern types with this predefined
	 * pattern.
	 * 
	 * @param ptnList an array of pattern types
	 * @param isEditable if these values are editable or not
	 */
	protected void setPatternType( String[] ptnList, boolean isEditable ) {
		// The new list is merged with any earlier value rather than replacing it, so repeated
		// calls accumulate; the editable flags are merged the same way just after.
		fPatternType = (String[])ArrayUtils.mergeArrays(ptnList, fPatternType, null, null);
		setPatternTypeEditable(generateEditableArray(ptnList, fPatternTypeEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the pattern types.
	 * 
	 * @see #setPatternType
	 */
	protected void setPatternTypeEditable( Boolean[] isEditable ) {
		fPatternTypeEditable = isEditable;
	}

	/**
	 * This method associates a list of shape types with this predefined
	 * pattern.
	 * 
	 * @param shapeList an array of allowed shape types
	 * @param isEditable if these values are editable or not
	 */
	protected void setShape( String[] shapeList, boolean isEditable ) {
		fShape = (String[])ArrayUtils.mergeArrays(shapeList, fShape, null, null);
		setShapeEditable(generateEditableArray(shapeList, fShapeEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the shape types.
	 * 
	 * @see #setShape
	 */
	protected void setShapeEditable( Boolean[] isEditable ) {
		fShapeEditable = isEditable;
	}

	/**
	 * This method associates a list of purpose types with this predefined
	 * pattern.
	 * 
	 * @param puposeList an array of purpose types
	 * @param isEditable if these values are editable or not
	 */
	protected void setPurpose( String[] puposeList, boolean isEditable ) {
		fPurpose = (String[])ArrayUtils.mergeArrays(puposeList, fPurpose, null, null);
		setPurposeEditable(generateEditableArray(puposeList, fPurposeEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the purpose types.
	 * 
	 * @see #setPurpose
	 */
	protected void setPurposeEditable( Boolean[] isEditable ) {
		fPurposeEditable = isEditable;
	}

	/**
	 * This sets the number of points valid range.
	 * 
	 * @param ptsRange an array of minimum and maximum point counts
	 */
	protected void setNumberOfPointsRange( Integer[] ptsRange ) {
		// Replaced outright, not merged; callers pass a two-element minimum/maximum array.
		fNumberOfPointsRange = ptsRange;
	}

	/**
	 * This method associates an array of allowed numbers of points with
	 * this predefined pattern.
	 * 
	 * @param numPts an array of point counts
	 * @param isEditable if these values are editable or not
	 */
	protected void setNumberOfPoints( Integer[] numPts, boolean isEditable ) {
		fNumberOfPoints = (Integer[])ArrayUtils.mergeArrays(numPts, fNumberOfPoints, null, null);
		setNumberOfPointsEditable(generateEditableArray(numPts, fNumberOfPointsEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the number of points.
	 * 
	 * @see #setNumberOfPoints
	 */
	protected void setNumberOfPointsEditable( Boolean[] isEditable ) {
		fNumberOfPointsEditable = isEditable;
	}

	/**
	 * This sets the point spacing valid range.
	 * 
	 * @param spcRange an array of minimum and maximum point spacings
	 */
	protected void setPointSpacingRange( Double[] spcRange ) {
		fPointSpacingRange = spcRange;
	}

	/**
	 * This method associates an array of allowed point spacings with
	 * this predefined pattern.
	 * 
	 * @param pointSpc an array of point spacings
	 * @param isEditable if these values are editable or not
	 */
	protected void setPointSpacing( Double[] pointSpc, boolean isEditable ) {
		fPointSpacing = (Double[])ArrayUtils.mergeArrays(pointSpc, fPointSpacing, null, null);
		setPointSpacingEditable(generateEditableArray(pointSpc, fPointSpacingEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the point spacings.
	 * 
	 * @see #setPointSpacing
	 */
	protected void setPointSpacingEditable( Boolean[] isEditable ) {
		fPointSpacingEditable = isEditable;
	}

	/**
	 * This sets the line spacing valid range.
	 * 
	 * @param spcRange an array of minimum and maximum line spacings
	 */
	protected void setLineSpacingRange( Double[] spcRange ) {
		fLineSpacingRange = spcRange;
	}

	/**
	 * This method associates an array of allowed line spacings with
	 * this predefined pattern.
	 * 
	 * @param lineSpc an array of line spacings
	 * @param isEditable if these values are editable or not
	 */
	protected void setLineSpacing( Double[] lineSpc, boolean isEditable ) {
		fLineSpacing = (Double[])ArrayUtils.mergeArrays(lineSpc, fLineSpacing, null, null);
		setLineSpacingEditable(generateEditableArray(lineSpc, fLineSpacingEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the line spacings.
	 * 
	 * @see #setLineSpacing
	 */
	protected void setLineSpacingEditable( Boolean[] isEditable ) {
		fLineSpacingEditable = isEditable;
	}

	/**
	 * This method associates an array of allowed angles for sides with
	 * this predefined pattern.
	 * 
	 * @param ang an array of angles
	 * @param isEditable if these values are editable or not
	 */
	protected void setSidesAngle( Double[] ang, boolean isEditable ) {
		fSidesAngle = (Double[])ArrayUtils.mergeArrays(ang, fSidesAngle, null, null);
		setSidesAngleEditable(generateEditableArray(ang, fSidesAngleEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the sides angles.
	 * 
	 * @see #setSidesAngle
	 */
	protected void setSidesAngleEditable( Boolean[] isEditable ) {
		fSidesAngleEditable = isEditable;
	}

	/**
	 * This method associates an array of allowed coordinate frames with
	 * this predefined pattern.
	 * 
	 * @param frame an array of coordinate frames
	 * @param isEditable if these values are editable or not
	 */
	protected void setCoordinateFrame( String[] frame, boolean isEditable ) {
		fCoordinateFrame = (String[])ArrayUtils.mergeArrays(frame, fCoordinateFrame, null, null);
		setCoordinateFrameEditable(generateEditableArray(frame, fCoordinateFrameEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the coordinate frames.
	 * 
	 * @see #setCoordinateFrame
	 */
	protected void setCoordinateFrameEditable( Boolean[] isEditable ) {
		fCoordinateFrameEditable = isEditable;
	}

	/**
	 * This method associates an array of allowed orientations with
	 * this predefined pattern.
	 * 
	 * @param ori an array of orientations in degrees
	 * @param isEditable if these values are editable or not
	 */
	protected void setOrient( Double[] ori, boolean isEditable ) {
		fOrient = (Double[])ArrayUtils.mergeArrays(ori, fOrient, null, null);
		setOrientEditable(generateEditableArray(ori, fOrientEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the orientations.
	 * 
	 * @see #setOrient
	 */
	protected void setOrientEditable( Boolean[] isEditable ) {
		fOrientEditable = isEditable;
	}

	/**
	 * This method associates an array of allowed center pattern
	 * values with this predefined pattern.
	 * 
	 * @param centerPtn an array of center pattern values
	 * @param isEditable if these values are editable or not
	 */
	protected void setCenterPattern( Boolean[] centerPtn, boolean isEditable ) {
		fCenterPattern = (Boolean[])ArrayUtils.mergeArrays(centerPtn, fCenterPattern, null, null);
		setCenterPatternEditable(generateEditableArray(centerPtn, fCenterPatternEditable, isEditable));
	}

	/**
	 * This method sets the editable flags of the center pattern values.
	 * 
	 * @see #setCenterPattern
	 */
	protected void setCenterPatternEditable( Boolean[] isEditable ) {
		fCenterPatternEditable = isEditable;
	}

	/**
	 * This method sets the predefined Pattern's secondaryRequired flag.
	 * 
	 * @param secondaryRequired a boolean for the secondaryRequired 
	 * flag
	 */
	protected void setSecondaryRequired( boolean secondaryRequired ) {
		fSecondaryRequired = secondaryRequired;
	}

	/**
	 * This method associates the name of the instrument that
	 * is associated with this pattern.
	 * 
	 * @param instName the instrument name
	 */
	protected void setInstrument( String instName ) {
		fInstrument = instName;
	}

	/*
	 * Methods that return or use the values for 
	 * predefined patterns
	 */

	/**
	 * This method returns the name of the pattern.
	 * 
	 * @return the pattern's name
	 */
	public String getName() {
		return fName;
	}
	
	/**
	 * This method returns the array of allowed secondary patterns
	 * associated with the pattern.
	 * 
	 * @return a String array of allowed secondary patterns
	 */
	public String[] getAllowedSecondary(Availability avail) {
		// Only "*any*" in the first slot triggers expansion, so it must come first; an empty
		// non-null array would throw here.
		String[] atmp = fAllowedSecondary;
		
		// for the *any* case, we must remove any predefined patterns which 
		// themselves have secondaryRequired == true
		if( (atmp != null) && (atmp[0].equals("*any*") )) {
			// Expansion takes every pattern name for the given availability, so only
			// subpattern-requiring ones still need removing; availability filtering is already
			// done by the lookup.
			atmp = PredefinedPatterns.getPatternStrings(avail);
			atmp = removePatternsRequiringSubpatterns(atmp);			
		}
		else if( atmp != null ) {
			atmp = removeUnavailablePatterns(atmp, avail);
		}
		
		// An empty result is reported as null, so callers test for null alone to mean no secondary
		// patterns.
		if( (atmp != null) && (atmp.length == 0) ) {
			atmp = null;
		}
		return atmp;
	}

	/**
	 * This method returns the array of allowed pattern types
	 * associated with the pattern.
	 * 
	 * @return a String array of allowed pattern types
	 */
	public String[] getPatternType() {
		return fPatternType;
	}

	/**
	 * This method returns the editable status of the allowed pattern
	 * types.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getPatternTypeEditable() {
		return fPatternTypeEditable;
	}

	/**
	 * This method returns the array of allowed shape types
	 * associated with the pattern.
	 * 
	 * @return a String array of allowed shape types
	 */
	public String[] getShape() {
		return fShape;
	}

	/**
	 * This method returns the editable status of the allowed shape
	 * types.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getShapeEditable() {
		return fShapeEditable;
	}

	/**
	 * This method returns the array of allowed purpose types
	 * associated with the pattern.
	 * 
	 * @return a String array of allowed purpose types
	 */
	public String[] getPurpose() {
		return fPurpose;
	}

	/**
	 * This method returns the editable status of the allowed purpose
	 * types.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getPurposeEditable() {
		return fPurposeEditable;
	}

	/**
	 * This method returns the number of points range
	 * associated with the pattern.
	 * 
	 * @return an Integer array of number of point range
	 */
	public Integer[] getNumberOfPointsRange() {
		return fNumberOfPointsRange;
	}

	/**
	 * This method returns the array of allowed number of points values
	 * associated with the pattern.
	 * 
	 * @return an Integer array of allowed number of points
	 */
	public Integer[] getNumberOfPoints() {
		return fNumberOfPoints;
	}

	/**
	 * This method returns the editable status of the allowed number
	 * of points.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getNumberOfPointsEditable() {
		return fNumberOfPointsEditable;
	}

	/**
	 * This method returns the point spacing range
	 * associated with the pattern.
	 * 
	 * @return a Double array of point spacing range
	 */
	public Double[] getPointSpacingRange() {
		return fPointSpacingRange;
	}

	/**
	 * This method returns the array of allowed point spacings
	 * associated with the pattern.
	 * 
	 * @return a Double array of allowed point spacings
	 */
	public Double[] getPointSpacing() {
		return fPointSpacing;
	}

	/**
	 * This method returns the editable status of the allowed point
	 * spacings.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getPointSpacingEditable() {
		return fPointSpacingEditable;
	}

	/**
	 * This method returns the array of allowed coordinate frames
	 * associated with the pattern.
	 * 
	 * @return a String array of allowed coordinate frames
	 */
	public String[] getCoordinateFrame() {
		return fCoordinateFrame;
	}

	/**
	 * This method returns the editable status of the allowed coordinate
	 * frames.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getCoordinateFrameEditable() {
		return fCoordinateFrameEditable;
	}

	/**
	 * This method returns the array of allowed orientations
	 * associated with the pattern.
	 * 
	 * @return a Double array of allowed orientations
	 */
	public Double[] getOrient() {
		return fOrient;
	}

	/**
	 * This method returns the override value if required
	 * associated with a secondary pattern button.
	 * 
	 * @return an override orientation or null if there is none
	 */
	public Double getSecondaryOrientOverride(Double orientForOverride) {
		// Returns null here, meaning no override; subclasses may return a value.
		return null;
	}

	/**
	 * This method returns the editable status of the allowed
	 * orientations.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getOrientEditable() {
		return fOrientEditable;
	}

	/**
	 * This method returns the array of allowed center pattern values
	 * associated with the pattern.
	 * 
	 * @return a Boolean array of allowed center pattern values
	 */
	public Boolean[] getCenterPattern() {
		return fCenterPattern;
	}

	/**
	 * This method returns the editable status of the allowed center
	 * pattern values.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getCenterPatternEditable() {
		return fCenterPatternEditable;
	}

	/**
	 * This method returns the line spacing range
	 * associated with the pattern.
	 * 
	 * @return a Double array of line spacing range
	 */
	public Double[] getLineSpacingRange() {
		return fLineSpacingRange;
	}

	/**
	 * This method returns the array of allowed line spacings
	 * associated with the pattern.
	 * 
	 * @return a Double array of allowed line spacings
	 */
	public Double[] getLineSpacing() {
		return fLineSpacing;
	}

	/**
	 * This method returns the editable status of the allowed line
	 * spacings.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getLineSpacingEditable() {
		return fLineSpacingEditable;
	}

	/**
	 * This method returns the array of allowed angle values
	 * for the sides of patterns.
	 * 
	 * @return a Double array of allowed angle values
	 */
	public Double[] getSidesAngle() {
		return fSidesAngle;
	}

	/**
	 * This method returns the editable status of the angle values
	 * for the sides of patterns.
	 * 
	 * @return a Boolean array of editable flags
	 */
	public Boolean[] getSidesAngleEditable() {
		return fSidesAngleEditable;
	}

	/**
	 * This method returns the value of the secondaryRequired flag
	 * for the pattern.
	 * 
	 * @return a boolean of the secondaryRequired flag. 
	 */
	public boolean getSecondaryRequired() {
		return fSecondaryRequired;
	}

	/**
	 * This method returns the name of the instrument
	 * associated with the predefined pattern.
	 * 
	 * @return the instrument name
	 */
	public String getInstrument() {
		return fInstrument;
	}
}
