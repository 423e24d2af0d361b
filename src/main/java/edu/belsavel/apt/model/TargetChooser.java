/*
 * Chooser whose legal values are the NumberedTarget children of the owning proposal's target
 * container. A selection can first be held as a name string and resolved to the real Target later.
 * setValue stores the trimmed string in fSelectionUID, and setSelectionFromUID searches the legal
 * values for a Target with that name and selects it. getSelectionUID reports a resolved Target by
 * its name, so both forms give the same identifier.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.Vector;

/**
 * Chooser for the targets of a proposal; the legal values are
 * the numbered targets of the proposal's target container.
 *
 */

public class TargetChooser extends ObjectChooser {

    	public TargetChooser(TinaDocumentElement container, String fieldName) {
		super(container, fieldName);
	}

	public TargetChooser(TinaDocumentElement container, String fieldName, boolean allowsNoSelection) {
		super(container, fieldName, allowsNoSelection);
	}

	public TargetChooser(TinaDocumentElement container, String fieldName, Object initialValue, boolean allowsNoSelection) {
		super(container, fieldName, initialValue, allowsNoSelection);
	}
	
	@Override
	public void setValue(Object value) {
        // Non-strings, and the None Selected string compared by reference, clear the pending name
        // so nothing is resolved later.
        if (!(value instanceof String) || (value == "None Selected")) {
			fSelectionUID = null;
            super.setValue(value);
        } else {
			String target = (String)value;
            if (target != null) {
                target = target.trim();
            }
			fSelectionUID = target;
			super.setValue(value);
        }
	}

	/**
	 * Clearing fSelectionUID on a match ends the loop, so the first Target whose name equals the
	 * stored name is selected. With no match, or no stored name, the selection stays as it was.
	 */
	public void setSelectionFromUID() {
		Iterator i = fLegalValues.iterator();
		while (fSelectionUID != null && i.hasNext()) {
			Object candidate = (Object)i.next();
			if (candidate instanceof Target) {
				Target candidateTarget = (Target)candidate;
				String name = candidateTarget.getName();
				if ((name != null) && name.equals(fSelectionUID)) {
                    // only if it is really a target!!!!
					fSelectionUID = null;
					setValue(candidate, false);
				}
			}
		}
	}

	@Override
	public Object getSelectionUID() {
		if (fValue instanceof Target) {
			return((Target) fValue).getName();
		} else {
			return super.getSelectionUID();
		}
	}
	
	protected String getNameForBrokenLink() {
		return "Target " + getSelectionUID();
	}
	
	protected TinaDocumentElement getObjectContainer() {
		// The cast assumes the owning document is a ProposalSpecification; with no document, the
		// result is null.
		ProposalSpecification tinaDocument = (ProposalSpecification)getContainer().getTinaDocument();
		return tinaDocument == null? null : tinaDocument.getTargets();
	}
	
	protected Vector getLegalValuesFromContainer() {
        // getObjectContainer gives null when there is no document, and then the list is
        // empty.
        TinaDocumentElement objectContainer = getObjectContainer();
        return objectContainer == null ? new Vector() : new Vector(objectContainer.getChildren(NumberedTarget.class));
	}

} // TargetChooser
