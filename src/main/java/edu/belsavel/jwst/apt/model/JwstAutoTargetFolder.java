/*
 * A folder element labelled "Auto Targets" that creates read-only auto targets and adds each one
 * as a child. It builds no DOM element and has no type name.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import org.jdom2.Element;

public class JwstAutoTargetFolder extends AbstractTinaDocumentElement {
    public JwstAutoTargetFolder(){
        Cosi.completeInitialization(this, JwstAutoTargetFolder.class);
    }

    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return null;
    }
    
    @Override
    public String toString(){
        return "Auto Targets";
    }

    /**
     * Each call creates a new target, adds it, and returns that same instance.
     */
    public JwstAutoFixedTarget createAutoTarget() {
        JwstAutoFixedTarget newTarget = new JwstAutoFixedTarget();
        add(newTarget, true);
        return newTarget;
    }
    
}
