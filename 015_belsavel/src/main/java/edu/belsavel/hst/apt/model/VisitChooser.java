package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is the constrained selection class for choosing
 * from the list of VisitSpecifications in a TAP Proposal
 *
 */
public class VisitChooser extends ConstrainedSelection implements PropertyChangeListener
{

	//------------------------------------------------------------------
	/**
	 * Construct a new VisitChooser object
	 *
	 * @param iContainer is the document element that this tina field is
	 *  contained in
	 * @param iName is the name of this tina field
	 */
	public VisitChooser(TinaDocumentElement iContainer, String iName) 
	{
		super(iContainer, iName);
		
	}//end VisitChooser


	/**
	 * Set the selection UID of the ConstrainedSelection to the Visit number
	 *
	 * @param iVisitNumber is the number of the Visit to select as the
	 * value of the ConstrainedSelection
	 */
	public void setValue(String iVisitNumber) 
	{
		// Only the pending UID is stored; the value stays unchanged until setSelectionFromUID
		// finds a visit with this number.
		super.fSelectionUID = iVisitNumber;
		
	}//end setValue


	/**
	 * Overrides base class method to do the work of selecting the
	 * selection based on the current fSelectionUID
	 */
	@Override
	protected void setSelectionFromUID() 
	{
		if (super.fSelectionUID != null) 
		{
			for (Iterator<Object> lIter = super.fLegalValues.iterator(); lIter.hasNext(); ) 
			{
				// Every legal value is assumed to be a VisitSpecification; refreshLegalValues
				// supplies only children of Visits.
				VisitSpecification lVisit = (VisitSpecification)lIter.next();
				// The UID is left in place after a match, so each later refresh selects the
				// matching visit again. If several visits match, the last one wins.
				if (super.fSelectionUID.equals(lVisit.getNumber())) 
				{
					super.fValue = lVisit;
				}
			}
		}
		
	}//end setSelectionFromUID


	/**
	 * Overrides the base class method to return the Visit number so
	 * that it can be saved as the value for this tina field
	 *
	 * @return the Visit number
	 */
	@Override
	public Object getSelectionUID() 
	{
		if (super.fValue != null) 
		{
			// The visit is saved by its number, the same key setValue(String) expects.
			return ( ((VisitSpecification)super.fValue).getNumber());
		} 
		else 
		{
			return super.getSelectionUID();
		}
		
	}//end getSelectionUID


	/**
	 * Set the legal values to the list of Visits that are
	 * part of the proposal except for the Visit that contains
	 * This Visit Chooser. This method will also install a 
	 * listener for the Visits's collection so that
	 * this dropdown will update whenever changes are made.
	 */
	public void refreshLegalValues(){
		TinaDocumentElement lParent = this.fContainer;
		Visits lVisits = null;
		VisitSpecification lVisit = null;
		
		// Walk up the document hierarchy until you find the
		// Visits collection, noting the Visit which contains this field
		while ((lParent != null) && (lVisits == null)) 
		{
			if (lParent instanceof VisitSpecification) 
			{
				lVisit = (VisitSpecification) lParent;
			}
			
			if (lParent instanceof Visits) 
			{
				lVisits = (Visits) lParent;
			}
			
			lParent = lParent.getParent();
			
		}// end while
		
		if (lVisits != null) 
		{
			
			// Now get all of the VisitSpecifications
			Vector<VisitSpecification> lAllVisitsVector =  lVisits.getChildren();
			
			// Install this class as a listener for the Visits
			 lVisits.addCollectionPropertyChangeListener(this);
			
			// Remove this Visit from the list of possible choices
			// before setting the legal values  
			lAllVisitsVector.remove(lVisit);
			
			// Set the legal values for this combo box
			super.setLegalValues(lAllVisitsVector);
			
		}

	}//end refreshLegalValues


	/**
	 * A listener for changes in the Visits collection.
	 * Simply does a refresh when the collection changes.
	 *
	 * @param iEvent the property change event that was
	 * triggered when edits were made to the Visits.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) 
	{
		refreshLegalValues();
		
	}//end propertyChange
}
