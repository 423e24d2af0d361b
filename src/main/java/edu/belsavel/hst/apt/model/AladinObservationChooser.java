package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;

public class AladinObservationChooser extends ObservationChooser {
    
    /**
     * Constructs a AladinObservationChooser.
     *
     * @param container The TinaDocumentElement of which this is a field.
     * @param fieldName The name of the field being edited.
     */
    public AladinObservationChooser(TinaDocumentElement container, String fieldName) {
        super(container, fieldName);
    }
    
    /**
     * Refreshes the legal values, dropping observations that are not coordinated parallels.
     */
    public void refreshLegalValues() {
        // Starts from the superclass's legal values, then removes observations that are not
        // coordinated parallels.
        super.refreshLegalValues();
        
        TinaDocumentElement element = getContainer();
        Observations observations = null;
        
        // Find the enclosing Observations.
        while (element != null && observations == null) {
            if (element instanceof Observations) {
                observations = (Observations) element;
            }
            element = element.getParent();
        }
        
        if (observations != null) {
            for (Iterator i = observations.getChildren().iterator(); i.hasNext();) {
                Object o = i.next();
                
                if (o instanceof Phase1Observation) {
		    
                    Phase1Observation p = (Phase1Observation) o;
                    if (!p.getCoordinatedParallel()) {
                        fLegalValues.remove(p);
                    }
                }
            }
        }
        // The selection is reapplied from the UID only after pruning, against the final list.
        setSelectionFromUID();
    }
}
