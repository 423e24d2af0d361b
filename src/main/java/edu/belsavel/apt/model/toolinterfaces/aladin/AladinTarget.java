/*
 * A target document element that adds no members of its own to TinaDocumentElement.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;

public interface AladinTarget extends TinaDocumentElement {

}
