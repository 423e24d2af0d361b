package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisitSpecification;
import edu.belsavel.util.FixedTypeListModel;

import gov.nasa.gsfc.util.resources.DataContainer;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * HstBrightObjectVisit extends (vector) model (super class) and uses
 * HstBrightObjectExposure to instruct super class which type of
 * ListModel elements to expect.
 * <p>
 * Methods in this class include constructors, get and set for
 * parent and visit number, adding and removing an exposure,
 * checking safety flags, the initialization flag and generating
 * a summary. Initialization methods for this class come in 2
 * flavors, from container and proposal.
 */
public class HstBrightObjectVisit extends FixedTypeListModel implements HstBrightObjectDataModelInterface, ListCellRenderer {
	
	boolean fInitialized = false;
	String fNumber = null;
	HstBrightObjectProposal fParent = null;
	
	
	/**
	 * Constructor
	 */
	public HstBrightObjectVisit() {
		super( HstBrightObjectExposure.class );
	}
	
	/**
	 * Reads the number and exposures from a resource container. isInitialized() reports whether
	 * that load succeeded.
	 */
	public HstBrightObjectVisit(DataContainer resourceFile) {
		super( HstBrightObjectExposure.class );
		initFromResources(resourceFile);
	}

	public HstBrightObjectVisit(BotVisitSpecification v)
	{
		super( HstBrightObjectExposure.class );
		initFromProposal(v);
	}
	
	/**
	 * Provides a method to get the visit parent, not reparenting.
	 *
	 * @return  HstBrightObjectProposal - returns the parent of this visit
	 */
	public final HstBrightObjectProposal getParent() {
		return fParent;
	}
	
	/**
	 * Provides a method to set the visit parent
	 *
	 * @param pParent =  HstBrightObjectProposal which is this result's parent
	 */
	public final void setParent(HstBrightObjectProposal pParent) {
		fParent = pParent;
	}
	
	/**
	 * 
	 * A string representation of this visit.
	 *  
	 */
	@Override
	public String toString(){
		// For example, "Visit 3" on its own, or "Visit 3, " followed by the parent's text when a
		// parent is set. If no number has been set, it reads "Visit null".
		String returnString = "Visit " + getNumber();
		if(getParent() != null) {
			returnString = returnString + ", " + getParent().toString();
		}
		
		return returnString;
	}
	
	/**
	 * Provides a method to get the visit number
	 *
	 * @return  string - returns the number of the visit
	 */
	public final String getNumber() {
		return fNumber;
	}
	
	/**
	 * Flag set when this result is successfully initialized.
	 * 
	 * @return  boolean - returns true if the result is initialized, false otherwise
	 */
	public final boolean isInitialized() {
		return fInitialized;
	}
	
	/**
	 * Sets the flag indicating the result is successfully initialized.
	 * @see #isInitialized()
	 * @param pInitialized - boolean - if true, the result is initialized.
	 */
	public final void setInitialized(boolean pInitialized) {
		fInitialized = pInitialized;
	}
	
	/**
	 * Provides a method to set the visit number
	 *
	 * @param pNumber =  String which is this result's number
	 */
	public final void setNumber(String pNumber) {
		fNumber = pNumber;
	}
	
	/**
	 * 
	 * Adds exposure to list model
	 * 
	 */
	public void addExposure(HstBrightObjectExposure exp) {
		addElement( exp );
	}
	
	/**
	 * 
	 * Returns true only if every exposure reports all of its stars as safe.
	 * 
	 */
	public boolean allExposuresAreSafe() {
		// An empty visit counts as safe, because the loop never runs.
		boolean returnBoolean = true;
		for (int l=0;l<getSize();l++){
			HstBrightObjectExposure testExp = (HstBrightObjectExposure)getElementAt(l);
			if (!testExp.allStarsAreSafe()){
				returnBoolean = false;
				break;
			}
		}
		return returnBoolean;
	}
	
	/**
	 * 
	 * Looks for exposures with stars under evaluation of 
	 * health and safety concern.
	 * 
	 */
	public boolean hasHealthAndSafetyConcernExposure() {
		// An empty visit returns false here, and likewise from the other has* checks.
		boolean analyzedStarFound = false;
		for (int l=0;l<getSize();l++){
			HstBrightObjectExposure testExp = (HstBrightObjectExposure)getElementAt(l);
			if (testExp.hasHealthAndSafetyConcernStar()){
				analyzedStarFound = true;
				break;
			}
		}
		return analyzedStarFound;
	}
	
	/**
	 * 
	 * Looks for exposures with stars under evaluation of 
	 * science concern.
	 * 
	 */
	public boolean hasScienceConcernExposure() {
		boolean analyzedStarFound = false;
		for (int l=0;l<getSize();l++){
			HstBrightObjectExposure testExp = (HstBrightObjectExposure)getElementAt(l);
			if (testExp.hasScienceConcernStar()){
				analyzedStarFound = true;
				break;
			}
		}
		return analyzedStarFound;
	}
	
	/**
	 * 
	 * Returns true if any exposure has at least one unanalyzed star
	 * 
	 */
	public boolean hasUnanalyzedStar() {
		boolean hasAnUnanalyzedStar = false;
		for (int l=0;l<getSize();l++){
			HstBrightObjectExposure testExp = (HstBrightObjectExposure)getElementAt(l);
			if (testExp.hasUnanalyzedStar()){
				hasAnUnanalyzedStar = true;
				break;
			}
		}
		return hasAnUnanalyzedStar;
	}
	
	/**
	 * 
	 * Removes exposure from list model
	 * 
	 */
	public void removeExposure(HstBrightObjectExposure exp) {
		removeElement( exp );
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
		JTextField returnField = new JTextField();
		String s = "";
		// A value that is not an exposure renders as empty text in black on black. A new field is
		// built on every call.
		if (value instanceof HstBrightObjectExposure) {
			HstBrightObjectExposure obj = (HstBrightObjectExposure) value;
			s = "Expsosure " + obj.getNumber() + obj.getSummaryString();
		} else {
			returnField.setBackground(Color.black);
			returnField.setForeground(Color.black);
		}
		returnField.setText(s);
		return returnField;
	}
	
	/**
	 * Initialize Visit parameters
	 * @param aContainer - resources file
	 */
	public void initFromResources(DataContainer aContainer){
		// The flag is cleared first so the visit reads as uninitialized until the load finishes.
		// Existing exposures are not cleared, so calling this twice appends a second set.
		setInitialized(false);
		boolean successfullyInitialized = true;
		try 
		{
			/* This sets the visit number or error */
		    setNumber( 	aContainer.getDataValueAsString(NUMBER_TAG_NAME ));
				
		    /* This sets the exposures list or error */
			Object[] exps = aContainer.getDataValueAsArray(EXPOSURES_TAG_NAME);
			
			/* A single exposure is wrapped in an extra container */
			if ( exps.length == 1) {
				// A single exposure comes as a one-element array whose only entry is a wrapper
				// container. The real exposure container sits under EXPOSURE_TAG_NAME inside it,
				// so it is unwrapped in place before the loop.
				DataContainer exposureResourceFile = (DataContainer)exps[0];
				exps[0] = exposureResourceFile.getDataValue(EXPOSURE_TAG_NAME);
			}
			
			if (exps != null) {
				HstBrightObjectExposure exposure = null;
				for (int i = 0; i < exps.length; i++)
				{
					exposure = new HstBrightObjectExposure();	
					exposure.initFromResources((DataContainer)exps[i]);
					if (!exposure.isInitialized()){
						// Stops at the first exposure that fails to initialize. That exposure is
						// not added, but the ones before it stay in the list, so a visit marked
						// uninitialized can still hold a partial list.
						successfullyInitialized = false;
						break;
					}
					exposure.setParent(this);
					addExposure( exposure );
				}
			}
		}catch (Exception e){
			// Any exception, including a bad cast of an array entry, marks the whole visit as
			// uninitialized. Exposures added before the failure are kept.
			successfullyInitialized = false;
			e.printStackTrace();
		}
		setInitialized(successfullyInitialized);
		
	}
	
	/**
	 * Initialize Visit parameters from proposal
	 * @param aBotVisitSpecification - proposal BotVisitSpecification
	 */
	public void initFromProposal(BotVisitSpecification aBotVisitSpecification){		
		// Like initFromResources, this appends to any exposures already in the list rather than
		// replacing them.
		setInitialized(false);
		boolean successfullyInitialized = true;
		try 
		{
			/* This sets the visit number or error */
		    setNumber( 	aBotVisitSpecification.getNumber());
				
		    /* This sets the exposures list or error */
			List exposureSpecs = aBotVisitSpecification.getExposures();
			
			if (exposureSpecs != null) {
				HstBrightObjectExposure botExposure = null;
				BotExposureSpecification bes = null;
				List copies = null;
				BotExposureCopy botExposureCopy = null;
				for (int i=0;i<exposureSpecs.size();i++)
				{
					bes = (BotExposureSpecification)exposureSpecs.get(i);
			    	// Each BotExposureCopy of a specification becomes its own exposure. A
			    	// specification with three copies yields three list entries.
			    	copies = bes.getChildren(BotExposureCopy.class);
			    	for (int j = 0; j < copies.size(); j++){
			    		botExposureCopy = (BotExposureCopy)copies.get(j);
			    		
			    		botExposure = new HstBrightObjectExposure(botExposureCopy);	
			    		
			    		if (!botExposure.isInitialized()){
			    			successfullyInitialized = false;
			    			// This break only leaves the copies of the current specification. The
			    			// outer loop goes on with the next specification, so later exposures
			    			// are still added even though the visit ends up marked uninitialized.
			    			break;
			    		}
			    		botExposure.setParent(this);
			    		addExposure(botExposure);
			    	}
				}
			}
		}catch (Exception e){
			successfullyInitialized = false;
			e.printStackTrace();
		}
		setInitialized(successfullyInitialized);
	}
	
	/**
	 * Does this class require autoinitialization?  Yes.
	 */
	public boolean isAutoInitialize() {
		return true;
	}

	/**
	 * 
	 * Returns the summary string shared by all exposures, or
	 * "(See Exposure Details)" if the exposures differ.
	 * 
	 */
	public String getSummaryString() {
		// With no exposures the result is "". Strings are compared ignoring case, and the first
		// exposure's spelling is kept. For example, "OK" and "ok" give "OK".
		String returnString = "";
		String tempString = "";
		for (int l=0;l<getSize();l++) {
			tempString = ((HstBrightObjectExposure)getElementAt(l)).getSummaryString();
			if (l==0)  returnString = tempString;
			else{
				if (!tempString.equalsIgnoreCase(returnString)){
					returnString = "(See Exposure Details)";
					break;
				}
			}	
		}
		return returnString;
	}
}
