package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.List;

/**
 * This is the visit as the orbit planner sees it. Each value getter has a matching property-name
 * getter naming the document property that holds it. Tool-specific data is stored per key as a
 * JdomBinding so that it is persisted with the document. Orientation can be tied to another visit
 * through the orient-from or same-orient-as links.
 */
public interface OpVisitSpecification extends TinaDocumentElement {
	/**
	* String specifying "InMosaic" visit property
	*/
	
	public static final String IN_MOSAIC = "InMosaic";
   
   /**
    * The text of this constant is itself the key, so changing it changes which lookups match.
    */
   public static final String OP_DIAG_SOURCE_KEY = "Orbit Planner DiagnosticSource for Visit";

   
   /**
    * Returns the OpTicData object for the visit.
    * 
    * @return
    */
   
   public OpTicData getOpTicData();
	/**
	 * Returns the Number of the Visit
	 */
	
	public String getNumber();
	
	/**
	 * Returns the default PCS Mode of the Visit
	 * 
	 * @return
	 */
	
	public String getPcsMode();
	
	/**
	 * Returns the schedulability of the visit
	 * 0=very high(+)
	 * 1=very high
	 * 2=very high(-)
	 * 3=high
	 * 4=medium
	 * 5=low
	 * 
	 * @return
	 */
	
	public Integer getSchedulability();
	
	/**
	 * Returns a boolean indicating if the Visit is in the Continuous Viewing Zone
	 * 
	 * @return
	 */
	
	public Boolean getCvz();
	
	/**
	 * Returns an Object to indicate whether the Visit is in a mosaic target set
	 * 
	 * @return 
	 */
	
	public Boolean getInMosaic();

	/**
	 * Returns a Value indicating whether we can drop to gyro.
	 * 
	 * @return  
	 */
	
	public Boolean getDropToGyro();
	
	/**
	 * Return to which mode to update the gyros: 3-AXIS, 1-AXIS, or NONE
	 * @return  
	 */

	public String getGyroMode();


	/**
	 * Returns a Value to indicate whether we can re-acquire.
	 * 
	 * @return  
	 */
	
	public Boolean getNoReacq();
	
	/**
	 * Returns a Value to indicate whether we can use Const Offset Guiding
	 * 
	 * @return  
	 */
	
	public Boolean getNoSingleStarGuiding();
	
	/**
	 * Returns a Boolean value to indicate whether or not this Visit requires a gyro bias update.
	 *
	 * @return
	 */
	public Boolean isGyroBiasUpdate();

	/**
	 * Returns a Value to indicate whether we can track.
	 * 
	 * @return  
	 */
	
	public Boolean getNoTrack();
	
	/**
	 * Return the collection of orient ranges associated with the visit.
	 * 
	 * @return
	 */
	
	public List getOrientRanges();
	
	/**
	 * Return the Visibility Interval for this Visit
	 * 
	 * @return  
	 */
	public HstTime getHstVisibilityInterval();

	
	/**
	 * Return the collection of primary readouts associated with the visit; there is one
	 * entry for each possible SpecInfoObj with a CR split number of SpecInfoObj.NO_CR_SPLIT;
	 * that is, one for each possible SpecInfoObj that is not a CR-SPLIT exposure.  Each
	 * entry specifies the max time (in secs) that it is possible for this visit to continue
	 * taking data for exposures of this type *before* the orbit ends, accounting for all visit
	 * overheads as well as other specScienceInfo objects for non-CR-SPLIT exposures in this
	 * visit.
	 *
	 The "primary SpecSciInfo objects" are:
	 *  -- the ones with CR-Split value = NO-CR-SPLIT
	 *  -- the ones with CR-SPLIT = ORIG_CR_SPLIT and merge shutter value = NO-CR-SPLIT
	 * 
	 * @return
	 */
	public List getPrimeReadouts();

	/**
	 * This method will return the Corron-ography need for the target
	 * 
	 * @return  
	 * 
	 */
	
	public Boolean getCoron();

	
	/**
	 * 
	 * If this visit had coronography then this method will return the slew distance
	 * 
	 * @return 
	 */
	public Double getCoronSlew();

	/**
	 * This method will return the bright earth avoid value for the visit
	 * 
	 * @return
	 */
	public Double getBrightEarthAvoid();

	
	/**
	 * Returns the visit from which this visit is intended to take its orientation.
	 */
	public OpVisitSpecification getOpOrientFrom();

	
	/**
	 * Return the visit that this one intends to duplicate 
	 * the orientation of.
	 * 
	 * @return
	 */
	public OpVisitSpecification getOpSameOrientAs();

	/**
	 * @return The property name of the Visit's number
	 */
	
	public String getNumberPropertyName();
	
	/**
	 * @return The property name of the Visit's PCS Mode
	 */
	
	public String getPcsModePropertyName();
		
	/**
	 * @return The property name of the Visit's Schedulability
	 */
	
	public String getSchedulabilityPropertyName();
	
	/**
	 * @return The property name of the Visit's CVZ Status
	 */
	
	public String getCvzPropertyName();
	
	/**
	 * @return The property name for the can-drop-to-gyro attribute
	 */
	
	public String getDropToGyroPropertyName();
	
	/**
	 * Return the PropertyName for the GyroMode Property
	 * @return The Name of the property specifying the mode for updating gyros
	 */

	public String getGyroModePropertyName();


	/**
	 * @return The property name for the no-reacq attribute
	 */
	
	public String getNoReacqPropertyName();
	
	/**
	 * @return The property name for the no-single-star-guiding attribute
	 */
	
	public String getNoSingleStarGuidingPropertyName();

	/**
	 * @return The property name for the is-gyro-bias-update attribute
	 */
	public String getGyroBiasUpdatePropertyName();
	
	/**
	 * @return The property name for the no-track attribute
	 */
	
	public String getNoTrackPropertyName();
	
	/**
	 * @return The property name for the collection of orient-ranges for this visit.
	 */
	
	public String getOrientRangesPropertyName();
	
	/**
	 * @return The property name for the visibility interval
	 */
	
	public String getVisibilityIntervalPropertyName();

	/**
	 * @return The property name for the taking-corono-yes-no flag
	 */
	
	public String getCoronPropertyName();
	
	/**
	 * @return The property name for the min-slew-during-corono-exp parameter.
	 */
	
	public String getCoronSlewPropertyName();

	
	/**
	 * @return The property name for the Scheduling constraint EARTH_LIMB_ANGLE
	 */
	
	public String getBrightEarthAvoidPropertyName();

	
	/**
	 * Return the property name for the elementsRenumbered property.
	 */
	
	public String getElementsRenumberedPropertyName();	

	
	/**
	 * Return the property name for the orient-from parameter.
	 */
	
	public String getOrientFromPropertyName();
	
	/**
	 * Return the property name for the orientFromMin parameter.
	 */
	
	public String getOrientFromMinPropertyName();
	
	/**
	 * Return the property name for the orientFromMax parameter.
	 */
	
	public String getOrientFromMaxPropertyName();

	/**
	 * Return the property name for the same-orientation-as parameter.
	 */
	
	public String getSameOrientAsPropertyName();	

	/**
	 * This method lets the tools like the orbit planner etc... to store some
	 * information relevant to that tool and still allow it to be persisted in a
	 * document.
	 * 
	 * @param toolKey
	 * @param toolData
	 */
	public void putToolData(String toolKey, JdomBinding toolData);

	/**
	 * This method gets the tool data for a particular tool.
	 * 
	 * @param toolKey
	 * @return
	 */
	public JdomBinding getToolData(String toolKey);

	/**
	 * Returns the index'th exposure of this visit.
	 * 
	 * @param number
	 * @return
	 */

	public OpExposureSpecification getOpExposureByNumber(int number);

	/**
	 * This sets the factory that is used to construct the time relevant models for the visit.
	 * 
	 * @param ovf
	 */
	void setOrbitsViewsFactory(OrbitsViewsFactory ovf);

    /**
     * Sets whether the visit has a mid-orbit PCS_ACQ exposure.
     */
	void setHasMidOrbitPcsAcq(boolean b);
}
