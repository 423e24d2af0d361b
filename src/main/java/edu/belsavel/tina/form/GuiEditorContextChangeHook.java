package edu.belsavel.tina.form;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * After modifying the fields in the context, fire a request for one of the
 * elements in the context to become the lead element in the GUI.
 * 
 */
public abstract class GuiEditorContextChangeHook<T extends TinaDocumentElement> extends AbstractEditorHook<T> {

  private T fContainer;

  public GuiEditorContextChangeHook() {
    super();
  }

  @Override
  public void setContainer(T container) {
    // Called before afterValueCommitted, which requires a non-null container.
    fContainer = container;
  }

  public abstract TinaDocumentElement getElementToSelect(T container);

  @Override
  public void beforeValueCommitted() {
    //do nothing
  }

  @Override
  public void afterValueCommitted() {
    // Throws if setContainer was never called; a container with no document makes this a no-op.
    TinaDocument doc = Preconditions.checkNotNull(fContainer).getTinaDocument();
    if (doc != null) {
      doc.fireLeadElementRequest(getElementToSelect(fContainer));
    }
  }

}
