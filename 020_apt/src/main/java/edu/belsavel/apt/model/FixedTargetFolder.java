package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Hashtable;

public class FixedTargetFolder extends AutoInvisibleTargetFolder {

    /**
     * Static, so these tables are shared by every folder instance.
     */
    protected static final Hashtable sIds = new Hashtable();
    protected static final Hashtable sNames = new Hashtable();

    public FixedTargetFolder() {
        Cosi.completeInitialization(this, FixedTargetFolder.class);
    }

    @Override
    public String toString() {
        return "Fixed Targets";
    }

    /**
     * Accepts only FixedTarget drops. The index is not consulted.
     */
    public boolean isDropAcceptable(TinaDocumentElement tde, int index) {
        return tde instanceof FixedTarget;
    }
}
