/*
 * A callback with no arguments, run when the lead element changes.
 */
package edu.belsavel.tina.controller;

import java.util.EventListener;

public interface TinaLeadElementListener extends EventListener {
    public void leadElementChanged();
}
