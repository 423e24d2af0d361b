/*
 * Central meridian longitude window set up for JWST. Both constructors add the JWST
 * default-observer check and then complete Cosi initialization. Neither passes
 * JwstSolarSystemConstants.CONDITIONS to the base class. Formatting uses "CENTRAL MERIDIAN
 * LONGITUDE OF" with the shared JWST target list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;

import java.util.Collection;

/**
 * Contains the JWST-specific defaults for a Central Meridian Longitude Window.
 */
public final class JwstCentralMeridianLongitudeWindow extends CentralMeridianLongitudeWindow {
  public JwstCentralMeridianLongitudeWindow(String level1Standard, String mmsTermsRequirement, String addbodyTermRequirement, String bodyCoordinateSystem) {
    // The four strings pass straight through to the base class in the same order; nothing is
    // checked here.
    super(level1Standard, mmsTermsRequirement, addbodyTermRequirement, bodyCoordinateSystem);
    addValidater(new JwstDefaultObserverCheck());
    Cosi.completeInitialization(this, JwstCentralMeridianLongitudeWindow.class);
  }

  public JwstCentralMeridianLongitudeWindow() {
    // No-argument form used by the container's creation action, seeded with "JWST" only.
    super("JWST");
    addValidater(new JwstDefaultObserverCheck());
    Cosi.completeInitialization(this, JwstCentralMeridianLongitudeWindow.class);
  }

  @Override
  protected String getFormattedString(final boolean isClean) {
    return getFormattedCommand("CENTRAL MERIDIAN LONGITUDE OF", isClean);
  }

  @Override
  public Collection<SolarSystemTargetsChoice> getStdTargets() {
    return JwstSolarSystemConstants.fStdTargets;
  }
}
