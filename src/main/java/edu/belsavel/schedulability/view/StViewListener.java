/*
 * Each callback names the view concerned and whether its initialization, update or print
 * succeeded.
 */
package edu.belsavel.schedulability.view;

/**
 * Told when an StView has been initialized, updated or printed.
 */
public interface StViewListener {

    public void initialized(StView view, boolean success);

    public void updated(StView view, boolean success);

    public void printed(StView view, boolean success);
}
