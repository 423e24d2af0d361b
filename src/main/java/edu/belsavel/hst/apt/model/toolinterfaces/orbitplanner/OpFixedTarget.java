package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.util.coords.Coords;

/**
 * This is the fixed-target view used by the orbit planner. The value getters pair with
 * property-name getters that say which document property holds each value, and these names differ
 * between target subclasses. A fixed target may be a plain position, a region position or an
 * offset position. Only the offset kind refers to another OpFixedTarget through
 * getOffsetFromTarget. Coordinates are ICRS unless useReferenceFrame says another frame also
 * applies.
 */
public interface OpFixedTarget extends OpTarget {
	
	/**
	 * Get the reference frame (e.g. ICRS, GALACTIC, etc.)
	 */
	public String getReferenceFrame();

	/**
	 * This method returns true if the fixed target is in ICRS
	 * @return
	 */
	public boolean isICRS();

	/**
	 * Get the coordinates of the fixed target
	 */
	public Coords getCoordinates();

	/**
	 * Get the RA uncertainty in degrees of the fixed target
	 */
	public Double getRaUncertaintyDegrees();

	/**
	 * Get the Dec uncertainty in degrees of the fixed target
	 */
	public Double getDecUncertaintyDegrees();
	
	/**
	 * Returns true if this is a position whose substructure is regions.
	 * @return
	 */
	public boolean isRegionPosition();

	/**
	 * Returns true if this is a position whose substructure is a single offset target.
	 * @return
	 */
	public boolean isOffsetPosition();

	/**
	 * In case of FixedOffset type, returns the OpFixedTarget from which this offset position is determined.
	 */
	public OpFixedTarget getOffsetFromTarget();
	
	/**
	 * Returns true if the target position is determined by ICRS and an additional reference frame.
	 * Returns false if the default ICRS reference frame is used instead.
	 * @return
	 */
	public boolean useReferenceFrame();


	/**
	 * Returns a String specifying the property name that determines this object's coordinates.
	 * Different Target subclasses and Position and OpenPosition subclasses have different properties to specify these coordinates.
	 */
	public String getCoordinatesPropertyName();

	/**
	 * Returns the appropriate coordinates propery name for the opposite of this target's provisional status.
	 *
	 * @return
	 */
	public String getProvisionalCoordinatesPropertyName();
	
	/**
	 * Returns a String specifying the property name that determines this object's reference frame.
	 * Different Target subclasses have different properties to specify these coordinates.
	 * Therefore, you should not call this method on a generic Target object.
	 * @return
	 */
	public String getReferenceFramePropertyName();

	
	/**
	 * Returns a String specifying the property name that determines this object's RaUncDegrees.
	 * Target subclasses have different properties to specify this.
	 * Therefore, you should not call this method on a generic Target object.
	 * @return
	 */
	public String getRaUncDegreesPropertyName();
	
	/**
	 * Returns a String specifying the property name that determines this object's DecUncDegrees.
	 * Target subclasses have different properties to specify this.
	 * Therefore, you should not call this method on a generic Target object.
	 * @return
	 */
	public String getDecUncDegreesPropertyName();
	
	/**
	 * Different Target subclasses have different properties to specify this, but basically you should not
	 * call this method on a generic Target object.
	 */
	public String getPositionTypePropertyName();

	/**
	 * Returns the OpTargetPosition associated with this OpFixedTarget
	 */
	public OpTargetPosition getPosition();

	/**
	 * Returns true if the target has non-zero proper motion, false otherwise.
	 * @return
	 */
    public boolean hasPM();}
