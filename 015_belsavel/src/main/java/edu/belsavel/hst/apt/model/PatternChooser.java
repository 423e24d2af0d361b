/*
 * Lets the user pick one pattern from the Patterns collection of the enclosing
 * HSTProposalSpecification, keyed by pattern number. setValue stores only the number.
 * setSelectionFromUID turns that number into the matching PatternSpecification from the legal
 * values. The chooser listens to the Patterns collection, so any change to it reloads the legal
 * values.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PatternSpecification;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

public class PatternChooser extends ConstrainedSelection implements PropertyChangeListener {

    protected Patterns fPatterns = null;

    public PatternChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    public void setValue(Integer iPatternNumber) {
        // Stores only the number; fValue is not changed until setSelectionFromUID resolves it
        // against the legal values.
        fSelectionUID = iPatternNumber;
    }

    protected void setSelectionFromUID() {
        if (fSelectionUID != null) {
            // Scans every legal value without stopping, so if two patterns share a number the last
            // one wins. If nothing matches, fValue keeps its previous value. Example: UID 3
            // against patterns numbered 1 and 3 selects the second pattern.
            Iterator lIter = fLegalValues.iterator();
            while (lIter.hasNext()) {
                PatternSpecification lPattern = (PatternSpecification)lIter.next();
                if (fSelectionUID.equals(lPattern.getNumber())) {
                    fValue = lPattern;
                }
            }
        }
    }

    public Object getSelectionUID() {
        // Prefers the number of the pattern that has been resolved, and falls back to the stored
        // UID when nothing is selected yet.
        if (fValue != null) {
            return ((PatternSpecification) fValue).getNumber();
        } else {
            return super.getSelectionUID();
        }
    }

    public void refreshLegalValues() {
        // The cast requires the container's document to be an HSTProposalSpecification. When it
        // has no Patterns, the legal values are left unchanged.
        fPatterns = ((HSTProposalSpecification)fContainer.getTinaDocument()).getPatterns();
        if (fPatterns != null) {
            // Registers this chooser for collection changes, so propertyChange calls this method
            // again on each change.
            fPatterns.addCollectionPropertyChangeListener(this);
            setLegalValues(fPatterns.getChildren());
        }
    }

    public void propertyChange(PropertyChangeEvent iEvent) {
        // Ignores what changed and always reloads the full list of patterns.
        refreshLegalValues();
    }

}
