/*
 * Occultation window set up for JWST, non-final and extended by JwstDefaultOccultationWindow.
 * Every constructor attaches a JwstDefaultObserverCheck before completing Cosi initialization with
 * this class, and none passes the shared conditions. Formatting uses "OCCULTATION OF", and
 * standard targets come from the shared JWST list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;

import java.util.Collection;

/**
 * Contains the JWST-specific defaults for a Occultation Window.
 */
public class JwstOccultationWindow extends OccultationWindow {
  public JwstOccultationWindow(String level1Standard, String level2Known, String level2AddedList) {
    super(level1Standard, level2Known, level2AddedList);

    addValidater(new JwstDefaultObserverCheck());

    Cosi.completeInitialization(this, JwstOccultationWindow.class);
  }

  public JwstOccultationWindow(SolarSystemTarget dependency, String level2Known, String level2AddedList) {
    // Reached by the container's default windows through JwstDefaultOccultationWindow, with the
    // target as the dependency.
    super(dependency, level2Known, level2AddedList);

    addValidater(new JwstDefaultObserverCheck());

    Cosi.completeInitialization(this, JwstOccultationWindow.class);
  }

  public JwstOccultationWindow() {
    // No-argument form seeded with "JWST", the value JwstDefaultObserverCheck counts as default.
    super("JWST");

    addValidater(new JwstDefaultObserverCheck());

    Cosi.completeInitialization(this, JwstOccultationWindow.class);
  }

  @Override
  protected String getFormattedString(boolean isClean) {
    return getFormattedCommand("OCCULTATION OF", isClean);
  }

  @Override
  public Collection<SolarSystemTargetsChoice> getStdTargets() {
    return JwstSolarSystemConstants.fStdTargets;
  }
}
