package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.apt.model.solarsystem.DefaultObserverCheck;

/**
 * Enforces the requirement that default observing windows must only be associated with JWST.
 */
public class JwstDefaultObserverCheck extends DefaultObserverCheck {

  public JwstDefaultObserverCheck() {
    super("JWST");
  }

  @Override
  public boolean isDefault(String value) {
    return value.equals("JWST");
  }
}
