package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.Vector;

/**
 *
 * This class is a specialization of an ObjectChooser that provides functions
 * for working with a parent field reference to a Visit object.
 *
 * @see ObjectChooser
 */

public class VisitChooser extends ObjectChooser {

    /**
     * VisitChooser Constructor
     *
     * @param container element into which this object references another one
     * @param id ID under which this object will be referenced in by its parent
     */
    public VisitChooser(TinaDocumentElement container, String id) {
        super(container, id);
    }


    /**
     *
     * Set the selection UID for deferred processing in setSelectionFromUID.
     *
     * @param value String representing the selected visit's number
     * @deprecated use setValueFromString(String)
     */
    @Deprecated
    public void setValue(String value) {
        fSelectionUID = value;
    }

    public void setValueFromString(String attr) {
        fSelectionUID = attr;
    }

     /**
      * @see ObjectChooser#setSelectionFromUID()
      */
    protected void setSelectionFromUID() {
        Iterator visitIter = fLegalValues.iterator();
        // The UID is cleared on the first match, which also ends the loop, so only the first visit
        // with that number is chosen.
        while (fSelectionUID != null && visitIter.hasNext()) {
            VisitSpecification visit = ((VisitSpecification)visitIter.next());
            if (fSelectionUID.equals(visit.getNumber())) {
                fSelectionUID = null;
                // Sets the value without firing an event, since this restores a saved selection
                // rather than making a user change.
                setValue(visit, false);
            }
        }
    }

    /**
     * Returns a representation of the selected object that will survive
     * saving and restoring: for a VisitSpecification, its visit number.
     */
    @Override
    public Object getSelectionUID() {
        // Saves the visit number because the object reference does not survive saving and
        // restoring.
        if (fValue instanceof VisitSpecification)
            return ((VisitSpecification)fValue).getNumber();
        else
            return super.getSelectionUID();
    }

    /**
     * @see ObjectChooser#refreshLegalValues()
     */
    @Override
    public void refreshLegalValues() {
        /* The only difference here is that we need to remove this visit from
           the list of visits that might be its predecessor.  It can't point to itself.
         */
        super.refreshLegalValues();

        /* Search up the parent structure until a VisitSpecification is found
           or there is no parent.
         */
        TinaDocumentElement currentParent = getContainer();
        VisitSpecification selectedVisit = null;
        // Climbs the parents until the nearest enclosing visit is found; if none is found, nothing
        // is removed.
        while (currentParent != null && selectedVisit == null) {
            if (currentParent instanceof VisitSpecification)
                selectedVisit = ((VisitSpecification)currentParent);
            currentParent = currentParent.getParent();
        }
        /* SelectedVisit is now the visit owning this field - the one that we need
           to keep out of the list of visits it might point to.
         */
        fLegalValues.remove(selectedVisit);

        // Resolving runs after the owning visit is removed, so a saved UID that names the owning
        // visit stays unresolved.
        setSelectionFromUID();
    }

    /**
     * Returns all visits of the object container.
     *
     * @see ObjectChooser#getLegalValuesFromContainer()
     */
     protected Vector getLegalValuesFromContainer() {
         return new Vector(fObjectContainer.getChildren(VisitSpecification.class));
     }

    /**
     * Returns the visits container of the proposal, or null if there is no proposal.
     *
     * @see ObjectChooser
     */
    protected TinaDocumentElement getObjectContainer() {
        HSTProposalSpecification proposal;
        // Assumes the document is an HSTProposalSpecification; any other document type throws
        // ClassCastException.
        proposal = (HSTProposalSpecification)getContainer().getTinaDocument();
        return (proposal == null) ? null : proposal.getVisits();
    }

    /**
     * Returns a name for a selection that didn't resolve to a visit.
     *
     * @see edu.belsavel.tina.model.ObjectChooser#getNameForBrokenLink()
     */
    protected String getNameForBrokenLink() {
        // Shows the saved visit number when it names no visit currently present.
        return "Visit " + getSelectionUID();
    }

}
