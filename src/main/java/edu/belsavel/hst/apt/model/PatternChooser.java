package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;

/**
 * Chooses among the proposal's patterns; the link is stored as a pattern-number UID until
 * resolved.
 */
public final class PatternChooser extends ObjectChooser {

	/**
	 * Sole constructor for PatternChooser.
	 * 
	 * @param container The object to contain the field
	 * @param propertyName String used to access the value field. The value field must have "set" and "get" methods.
	 */
	public PatternChooser(TinaDocumentElement container, String propertyName) {
		super(container, propertyName);
	}

	/**
	 * 
	 * @return The selected Pattern.
	 */
	public HstPatternSpecification getSelectedPattern() {
		// Resolves lazily from the stored UID on first access; an unresolved broken link yields
		// null.
		if (fValue == null) setSelectionFromUID();
		if (fValue == BROKEN_LINK) return null;
		return (HstPatternSpecification) fValue;
	}

	/**
	 * Look up the object in the legal values that the UID matches. Imported
	 * lines are not initially hooked up to objects, avoiding order dependence
	 * in the xml.
	 */
	protected void setSelectionFromUID() {
		Iterator iterator = fLegalValues.iterator();

		// Clearing the UID on a match ends the loop, so only the first pattern with that number is
		// taken.
		while ((fSelectionUID != null) && iterator.hasNext()) {
			HstPatternSpecification pattern = (HstPatternSpecification) iterator.next();
			if (pattern.getNumber() != null && fSelectionUID.equals(pattern.getNumber().toString())) {
				fSelectionUID = null;
				setValue(pattern);
			}
		}
	}

	public Object getSelectionUID() {
		// Once resolved, the UID is the pattern's number; before that it falls back to the stored
		// UID.
		if (fValue instanceof HstPatternSpecification) {
			return ((HstPatternSpecification) fValue).getNumber();
		}
		return super.getSelectionUID();
	}

	protected String getNameForBrokenLink() {
		return "Pattern " + getSelectionUID();
	}

	@Override
	protected TinaDocumentElement getObjectContainer() {
		HstProposalSpecification document = (HstProposalSpecification) getContainer().getTinaDocument();
		// Null when the container is not yet in a document.
		return (document == null ? null : document.getPatterns());
	}

}
