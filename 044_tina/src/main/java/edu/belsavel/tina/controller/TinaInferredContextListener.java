/*
 * A callback with no arguments, run when the inferred context changes.
 */
package edu.belsavel.tina.controller;

import java.util.EventListener;

public interface TinaInferredContextListener extends EventListener {
    public void inferredContextChanged();
}
