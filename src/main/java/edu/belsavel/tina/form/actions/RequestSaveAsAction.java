package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;

import javax.swing.SwingUtilities;

/**
 * Request that the indicated document be (re)saved.
 * <p>
 * The save itself is deferred to the Swing event thread with {@code SwingUtilities.invokeLater}.
 */
public class RequestSaveAsAction extends TinaAction {

  private final TinaDocument fDocument;

  public RequestSaveAsAction(TinaDocument aDocument) {
    fDocument = aDocument;
  }

  @Override
  public void performAction(TinaController controller) {
    // The save runs later on the Swing event thread, so this returns before the document is saved
    // and any save failure is not seen here.
    SwingUtilities.invokeLater(() -> controller.saveAsDocument(fDocument, true));
  }

  @Override
  public String getActionDescription() {
    return "Save As " + fDocument;
  }

}
