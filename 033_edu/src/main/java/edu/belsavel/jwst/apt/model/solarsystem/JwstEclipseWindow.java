/*
 * Eclipse window set up for JWST: formatting uses "ECLIPSE" and standard targets come from the
 * shared JWST list. Neither constructor attaches a JwstDefaultObserverCheck or passes the shared
 * conditions. Both only forward to the base class and complete Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;

import java.util.Collection;

/**
 * Contains the JWST-specific defaults for a Eclipse Window.
 */
public final class JwstEclipseWindow extends EclipseWindow {
  public JwstEclipseWindow() {
    super();
    Cosi.completeInitialization(this, JwstEclipseWindow.class);
  }

  public JwstEclipseWindow(String level1Standard, String level2Known, String level2AddedList) {
    super(level1Standard, level2Known, level2AddedList);
    Cosi.completeInitialization(this, JwstEclipseWindow.class);
  }

  @Override
  protected String getFormattedString(final boolean isClean) {
    return getFormattedCommand("ECLIPSE", isClean);
  }

  @Override
  public Collection<SolarSystemTargetsChoice> getStdTargets() {
    return JwstSolarSystemConstants.fStdTargets;
  }
}
