/*
 * Default separation window: it inherits all of the JWST separation setup and differs only in
 * reporting itself as a default window. The container offers it through a hidden creation action
 * rather than a visible one.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

/**
 * A new default Angular Separation Observing Window for a target.
 */
public final class JwstDefaultAngularSeparationWindow extends JwstAngularSeparationWindow {
  public JwstDefaultAngularSeparationWindow(String level1Standard, String level2Known, String level2AddedList, String level3Known, String level3Unknown) {
    super(level1Standard, level2Known, level2AddedList, level3Known, level3Unknown);
    // Cosi.completeInitialization runs twice per construction, first inside the parent constructor
    // with the parent class, then here with this class.
    Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
  }

  public JwstDefaultAngularSeparationWindow(SolarSystemTarget dependency, String level2Known, String level2AddedList, String level3Known, String level3Unknown) {
    super(dependency, level2Known, level2AddedList, level3Known, level3Unknown);
    Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
  }

  public JwstDefaultAngularSeparationWindow() {
    super();
    Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
  }

  @Override
  public boolean isDefaultWindow() {
    // Always true; this flag is the only behavior that separates it from
    // JwstAngularSeparationWindow.
    return true;
  }
}
