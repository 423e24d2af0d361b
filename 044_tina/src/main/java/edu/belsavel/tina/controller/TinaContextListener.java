/*
 * Event listener with a single notification method, contextChanged, taking no arguments.
 */
package edu.belsavel.tina.controller;

import java.util.EventListener;

public interface TinaContextListener extends EventListener {

    public void contextChanged();

}
