/*
 * Chooses one Phase1Observation of the proposal, identified by its number, and excludes the
 * observation that encloses the chooser's container. A number stored through setValue(String)
 * stays pending until refreshLegalValues resolves it against the legal values.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;

public class ObservationChooser extends ObjectChooser {

    public ObservationChooser(TinaDocumentElement aContainer, String diagName) {
        super(aContainer, diagName);
    }

    public void setValue(String aUID) {
        // Only stores the number; the selection itself is set in setSelectionFromUID.
        fSelectionUID = aUID;
    }

    protected void setSelectionFromUID() {
        Iterator iterator = fLegalValues.iterator();
        // Clearing fSelectionUID on a match ends the loop, and an unmatched number stays pending
        // for a later refresh.
        while (fSelectionUID != null && iterator.hasNext()) {
            Phase1Observation observation = (Phase1Observation) iterator.next();
            if (fSelectionUID.equals(observation.getNumber())) {
                fSelectionUID = null;
                setValue(observation);
            }
        }
    }

    @Override
    public Object getSelectionUID() {
        // A selected observation reports its number; otherwise the pending or inherited UID is
        // used.
        if (fValue != null) {
            return ((Phase1Observation) fValue).getNumber();
        } else {
            return super.getSelectionUID();
        }
    }

    @Override
    public void refreshLegalValues() {
        super.refreshLegalValues();

        // Remove the enclosing observation from the legal values.
        TinaDocumentElement container = getContainer();
        Phase1Observation phase1Observation = null;
        // Walks up the parents to the nearest Phase1Observation; if none is found, null is passed
        // to remove.
        while (container != null && phase1Observation == null) {
            if (container instanceof Phase1Observation) {
                phase1Observation = (Phase1Observation) container;
            }
            container = container.getParent();
        }
        fLegalValues.remove(phase1Observation);
        setSelectionFromUID();
    }

    protected String getNameForBrokenLink() {
        return "Observation " + getSelectionUID();
    }

    protected TinaDocumentElement getObjectContainer() {
        final HstProposalSpecification theProp = (HstProposalSpecification) getContainer().getTinaDocument();
        // Null when the container belongs to no document.
        return (theProp == null) ? null : theProp.getObservations();
    }
}
