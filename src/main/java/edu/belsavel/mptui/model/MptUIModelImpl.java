/*
 * Base for UI models; it keeps the selected context and routes each selection to updateFromContext
 * or updateOnNullContext.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import org.jdom2.Element;

public abstract class MptUIModelImpl extends AbstractTinaDocumentElement implements MptUIModel {
	
	private final CosiObject<MptUIContext> fCurrentContext = new CosiObject<>();

	@Override
	public final void contextSelected(MptUIContext context) {
		// The context is cleared first, so getContext() returns null while either update hook
		// runs, and the new context is stored only after the hook returns.
		fCurrentContext.set(null);
		if (context != null) {
			updateFromContext(context);
		} else {
			updateOnNullContext();
		}
		fCurrentContext.set(context);
	}

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public Element getDomElement() {
		return null;
	}

	@Override
	public MptUIContext getContext() {
		return fCurrentContext.get();
	}

}
