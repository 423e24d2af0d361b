package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * Selection among exposures, where the selection UID is an exposure number.
 */
public class ObservationChooser extends ConstrainedSelection implements PropertyChangeListener {

	protected Observations fObservations = null;

	public ObservationChooser(TinaDocumentElement iContainer, String iName) {
		super(iContainer, iName);
	}

	// Gets called with exposure number used as the UID
	public void setValue(Integer iExposureNumber) {
		// Sets only the UID. fValue changes only when setSelectionFromUID runs.
		super.fSelectionUID = iExposureNumber;
	}

	
    // Makes sure that the UID and the fValue match properly.  It does this by looking through the
	// legal values for one with a matching UID.  Note: in this subclass of ConstrainedSelection, the UID or
	// fSelectionUID is a non-unique number of the Exposure object in the list

	protected void setSelectionFromUID() {
		
		// Numbers can repeat, so the last matching exposure in the legal values wins. With no
		// match, fValue keeps its old value.
		if (super.fSelectionUID != null) {
			Iterator lIter = super.fLegalValues.iterator();
			while (lIter.hasNext()) {
				ExposureSpecification lExposure = (ExposureSpecification)lIter.next();
				if (super.fSelectionUID.equals(lExposure.getNumber())) {
					super.fValue = lExposure;
				}
			}
		} 
	}

	public Object getSelectionUID() {
		// While an exposure is selected, its current number is the UID.
		if (super.fValue != null) {
			return ((ExposureSpecification)super.fValue).getNumber();
		} else {
			return super.getSelectionUID();
		}
	}

	public void refreshLegalValues() {
		fObservations = ((HSTProposalSpecification)fContainer.getTinaDocument()).getObservations();
		if (fObservations != null) {
			((AbstractTinaDocumentElementCollection)fObservations).addCollectionPropertyChangeListener(this);
			setLegalValues(((AbstractTinaDocumentElement)fObservations).getChildren());
		}
	}


	/**
	 * Any change to the observations collection rebuilds the legal values.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
        refreshLegalValues();
	}

}
