/*
 * Default occultation window: it inherits the JWST occultation setup and only reports itself as a
 * default window.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

/**
 * A new default Occultation Observing Window for a target.
 */
public final class JwstDefaultOccultationWindow extends JwstOccultationWindow {
  public JwstDefaultOccultationWindow(String level1Standard, String level2Known, String level2AddedList) {
    super(level1Standard, level2Known, level2AddedList);
    Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
  }

  public JwstDefaultOccultationWindow(SolarSystemTarget dependency, String level2Known, String level2AddedList) {
    // The container's DefaultWindowFactory builds defaults through this constructor, passing the
    // target, the level-1 body name and "JWST".
    super(dependency, level2Known, level2AddedList);
    Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
  }

  public JwstDefaultOccultationWindow() {
    super();
    Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
  }

  @Override
  public boolean isDefaultWindow() {
    // Always true, the only difference from JwstOccultationWindow.
    return true;
  }
}
