/*
 * Selects an element and then asks the context to focus it. An embedded element becomes the
 * context's only embedded document element, and any other element becomes the sole selection. No
 * undo edit is recorded.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

public final class ChangeContextAndFocusAction extends TinaAction {

    private final TinaDocumentElement fNewContext;

    public ChangeContextAndFocusAction(final TinaDocumentElement iNewElement) {
        fNewContext = iNewElement;
    }

    @Override
    public final void performAction(final TinaController iController) {
        // The embedded flag decides which of the two context lists receives the element.
        if (fNewContext.isEmbedded()) {
            List<TinaDocumentElement> lList = new ArrayList<>();
            lList.add(fNewContext);
            iController.getContext().setEmbeddedDocumentElements(lList);
        } else {
            iController.getContext().setSelections(new TinaDocumentElement[] { fNewContext });
        }
        if (fNewContext != null) {
            iController.getContext().focusElement(fNewContext);
        }
    }

    @Override
    public String getActionDescription() {
        return "Selecting and Focusing on " + fNewContext;
    }
}
