/*
 * Declares one callback that receives the previous and the new lead element when the lead changes.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;

public interface TinaLeadElementListener extends EventListener {
    public void leadElementChanged(TinaDocumentElement oldLeadElement, TinaDocumentElement newLeadElement);
}
