package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * This class is the constrained selection class for choosing
 * from the list of Targets in a TAP Proposal
 */
public class TargetChooser extends ConstrainedSelection implements PropertyChangeListener
{

    /**
     * The list of targets that are used to set the Legal Values
     */
    protected edu.belsavel.apt.model.Targets fTargets = null;


    //------------------------------------------------------------------
    /**
     * Construct a new TargetChooser object
     *
     * @param iContainer is the document element that this tina field is
     *  contained in
     * @param iName is the name of this tina field
     */
    public TargetChooser(TinaDocumentElement iContainer, String iName) {
    	super(iContainer, iName);
    }

    /**
     * Construct a new TargetChooser object
     *
     * @param iContainer is the document element that this tina field is
     *  contained in
     * @param iName is the name of this tina field
     * @param iRequired indicates if this tina field is required
     */
    public TargetChooser(TinaDocumentElement iContainer, String iName,
    		boolean iRequired) {
        super(iContainer, iName, iRequired);
    }


    /**
     * Set the value of the ConstrainedSelection to the Target name
     *
     * @param iTargetName is the name of the Target to select as the
     * value of the ConstrainedSelection
     */
    public void setValue(String iTargetName) {
        super.setValue(iTargetName);
        // The name is also kept as the pending UID so setSelectionFromUID can later replace the
        // string with the matching Target object.
        super.fSelectionUID = iTargetName;

    }//end setValue


    /**
     * Overrides base class method to do the work of selecting the
     * selection based on the current fSelectionUID
     */
    protected void setSelectionFromUID() {
        if (super.fSelectionUID != null) {
            // The selection is matched by target name; once a match is found the pending UID is
            // cleared, so later refreshes keep the chosen object.
            for (Iterator<Object> lIter = super.fLegalValues.iterator(); lIter.hasNext(); ) {
                Object lObject = lIter.next();
                if (lObject instanceof Target) {
                    Target lTarget = (Target)lObject;
                    // Only Target values are compared; other legal values are skipped rather than
                    // cast.
                    if (lTarget.getName().equals(super.fSelectionUID)) {
                        this.setValue(lObject);
                        super.fSelectionUID = null;
                    }
                }
            }
        }
    }//end setSelectionFromUID


    /**
     * Overrides the base class method to return the Target name so
     * that it can be saved as the value for this tina field
     *
     * @return the Target name
     */
    @Override
    public Object getSelectionUID() {
        // A selected Target is saved by its name, which setValue(String) later resolves back to
        // the object.
        if (super.fValue instanceof Target) {
            return ( ( (Target) super.fValue).getName());
        } else {
            return super.getSelectionUID();
        }
    }//end getSelectionUID


    /**
     * Set the legal values to the list of the targets that are
     * part of the proposal.  This method will also install a
     * listener for the targets collection so that
     * this dropdown will update whenever changes are made.
     */
    public void refreshLegalValues() {
        // Get the targets for this Tina document
        fTargets = ( (ProposalSpecification) (getContainer().getTinaDocument())).
                getTargets();
        // With no targets collection the legal values stay as they were and no listener is
        // installed.
        if (fTargets != null) {
            // Install this class as a listener for the targets
            // (once: the targets tell of every change to their elements)
            fTargets.removePropertyChangeListener(TinaDocumentElement.ELEMENTS, this);
            fTargets.addPropertyChangeListener(TinaDocumentElement.ELEMENTS, this);

            // Set the legal values for this combo box: the targets in the target folders
            super.setLegalValues(fTargets.getRelatives(Target.class));
        }
    }//end refreshLegalValues


    /**
     * A listener for changes in the targets collection.
     * Simply does a refresh when the targets change.
     *
     * @param iEvent the property change event that was
     * triggered when edits were made to the targets.
     */
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Any change to the targets collection reloads the full legal value list, so added or
        // removed targets appear in the chooser.
        refreshLegalValues();

    }//end propertyChange

}
