/*
 * Event listener with a single notification method, allElementsChanged, taking no arguments.
 */
package edu.belsavel.tina.controller;

import java.util.EventListener;

public interface TinaAllElementsListener extends EventListener {

    public void allElementsChanged();

}
