/*
 * Angular-rate window set up for JWST. Its one no-argument constructor passes "JWST" and the
 * shared conditions, then adds the JWST default-observer check before completing Cosi
 * initialization. Formatting uses "ANGULAR RATE" with the shared JWST standard target list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;

import java.util.Collection;

/**
 * Contains the JWST-specific defaults for an Angular Rate Window.
 */
public final class JwstAngularVelocityWindow extends AngularVelocityWindow {
  public JwstAngularVelocityWindow() {
    super("JWST", JwstSolarSystemConstants.CONDITIONS);
    addValidater(new JwstDefaultObserverCheck());
    Cosi.completeInitialization(this, JwstAngularVelocityWindow.class);
  }

  @Override
  protected String getFormattedString(final boolean isClean) {
    return getFormattedCommand("ANGULAR RATE", isClean);
  }

  @Override
  public Collection<SolarSystemTargetsChoice> getStdTargets() {
    return JwstSolarSystemConstants.fStdTargets;
  }
}
