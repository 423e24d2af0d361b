/*
 * Contract for a show flag; SHOW names its property change.
 */
package edu.belsavel.fov.model;

public interface Showable {

String SHOW = "Show";

public boolean getShow();
public void setShow(boolean pShow);

}
