/*
 * Limits find results to fields whose container is, or lies beneath, one of the elements given to
 * setScope; while no scope is set, every field fails.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Collection;

public class ScopeFilter implements Filter{

	private final CosiSet<TinaDocumentElement> fParentsToAllow = CosiSet.hashSet();
	
	public final void setScope(Collection<TinaDocumentElement> iElements) {
		System.out.println("New Scope is: " + iElements);
		// Null clears the scope, which makes matches reject every field.
		if (iElements == null) {
			fParentsToAllow.clear();
			return;
		}
		fParentsToAllow.clearAndAddAll(iElements);
	}
	public boolean matches(TinaField field) {
		if (fParentsToAllow.isEmpty()) {
			return false;
		}
		// Walk up the containment chain looking for an allowed ancestor
		TinaDocumentElement lContainer = field.getContainer();
		while (lContainer != null && !fParentsToAllow.contains(lContainer)) {
			lContainer = lContainer.getParent();
		}
		// Null means the walk passed the top of the chain, or the field had no container, without
		// meeting an allowed element.
		return lContainer != null;
	}

}
