/*
 * Gives access to the document an object belongs to.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocument;

public interface DocumentProvider {
    public TinaDocument getTinaDocument();
}
