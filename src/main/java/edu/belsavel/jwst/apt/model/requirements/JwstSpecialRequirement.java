package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.apt.model.requirements.SpecialRequirement;

/**
 * The superclass of all classes that might represent some kind of requirement, consraint, or condition for an observation.
 *
 */
public interface JwstSpecialRequirement extends SpecialRequirement {

  /**
   * Returns true when the system created the requirement rather than the user entering it.
   */
  boolean isImplicit();

  /**
   * An enumeration used to describe whether a requirement should be required, allowed, or disallowed under a certain circumstance.
   *
   */
  public enum Usage {
    REQUIRED,
    ALLOWED,
    DISALLOWED
  }

}
