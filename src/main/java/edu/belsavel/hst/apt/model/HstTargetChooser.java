/*
 * A target chooser whose constructors only delegate to the superclass. After the superclass
 * resolves a saved selection, it maps any remaining UID to a predefined target, or keeps the UID
 * text.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.TargetChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

public class HstTargetChooser extends TargetChooser {

    public HstTargetChooser(TinaDocumentElement pParent, String pName) {
        super(pParent, pName);
    }

    public HstTargetChooser(TinaDocumentElement pParent, String pName, boolean topPriority) {
        super(pParent, pName, topPriority);
    }

    public HstTargetChooser(TinaDocumentElement pParent, String pName, Object pValue, boolean pInList) {
        super(pParent, pName, pValue, pInList);
    }
    
    public void setSelectionFromUID() {
        super.setSelectionFromUID();
        
        // Resolve the saved selection against the predefined targets,
        // falling back to the raw UID
        if (fSelectionUID != null) {  
            // Looks up the UID's string form among the predefined targets; a match becomes the
            // value, otherwise the raw string does, both set with false.
            PredefinedTarget target = PredefinedTarget.getTarget(fSelectionUID.toString());
            if (target != null) setValue(target, false);
            else setValue(fSelectionUID.toString(), false);
        }
    }
    
}
