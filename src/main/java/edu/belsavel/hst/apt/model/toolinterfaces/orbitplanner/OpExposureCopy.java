package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.hst.apt.model.HstExposureCopyConstants;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Comparator;

/**
 * This is an exposure copy as the orbit planner tool sees it: timing, assigned orbit, pattern and
 * split positions, and the ordering used to place exposures into orbits. As a TinaDocumentElement
 * it is part of a document tree. The orbit number and the minimum and maximum orbit numbers are
 * separate settings, and the range can be set in one call.
 */
public interface OpExposureCopy extends TinaDocumentElement, HstExposureCopyConstants {
	
	/**
	 * Returns the actual time (in seconds) that this exposure consumes,
	 * taking into account overheads, etc.
	 * @return
	 */
	public HstTime getActualTime();

	/**
	 * Names of the properties fired when the actual time or the orbit number changes.
	 */
	public String getActualTimePropertyName();

	public String getOrbitNumberPropertyName();

	/**
	 * Set the actual time (in seconds) that this exposure consumes.
	 */
	public void setActualTime(final Double actualTime);

	/**
	 * Gets the orbit number assigned to this exposure.  The orbit numbers are assigned
	 * to the exposures by the orbit planner tool in order to size the visits.
	 * 
	 * @return
	 */
	public Integer getOrbitNumber();

	/**
	 * Sets the orbit number we're assigned to.  
	 * 
	 * @param i
	 */
	public void setOrbitNumber(Integer i);
	
	/**
	* Gets the config (ACS, STIS, etc.).
	* 
	* @return
	*/
   public String getConfig();

	/**
	* Returns a boolean to indicate whether this exposure is in the Continuous Viewing Zone.
	*/
    public boolean isCvz();
    
    /**
     * Returns a boolean to determine if the target called by this exposure is a fixed point or an external target
     */
    public boolean isExternalTarget();
    
	/**
	 * Returns the parent Exposure Specification. 
	 */
	public OpExposureSpecification getOpExposureSpecification();
	
   /**
    * Returns the ETC Copy Number of the Exposure
    */
   public Integer getCopyNumber();

   /**
    * Returns ETC Primary Pattern position
    */
 
   public Integer getPrimaryPatternPosition();


   /**
    * Returns ETC Secondary Pattern position
    */
 
   public Integer getSecondaryPatternPosition();

   /**
    * Returns ETC Split Number
    */
 
   public Integer getSplitNumber();

   /**
    * Returns true if Exposure has a subpattern.
    * 
    * @return
    */
   public boolean hasSubpattern();
  
   /**
    * {@link #getNaturalOrderComparator} returns a Comparator that
    * compares Exposures according to their position in an Observation.
    */
    
   public Comparator getNaturalOrderComparator();

/**
 * Return the minimumOrbitNumber
 * This is used by the Orbit Planner UI
 * 
 * @return
 */
int getMinimumOrbitNumber();

/**
 * Return the maximumOrbitNumber
 * This is used by the Orbit Planner UI
 * 
 * @return
 */
int getMaximumOrbitNumber();

/**
 * This set the minimumOrbitNumber
 * This is used by the Orbit Planner UI
 * 
 * @param minimumOrbitNumber
 */
void setMinimumOrbitNumber(int minimumOrbitNumber);

/**
 * This set the maximumOrbitNumber
 * This is used by the Orbit Planner UI
 *
 * @param maximumOrbitNumber
 */
void setMaximumOrbitNumber(int maximumOrbitNumber);

/**
 * This method is to set the orbit range
 * 
 * @param minimumOrbitNumber The minimum orbital number
 * @param maximumOrbitNumber The maximum orbital number
 */
void setOrbitNumberRange(int minimumOrbitNumber, int maximumOrbitNumber);

/**
 * Sets whether an orbit number is required.
 * 
 * @param required
 */
void setOrbitNumberRequired(boolean required);

boolean isParallel();

String getScanDirection();

/**
 * The six spatial scan values are set together in one call rather than one at a time.
 */
void setSpatialScanParameters(double radialVelocity, double impactVx, double impactVy, double translatedX, double translatedY,
        double rotatedX);

}
