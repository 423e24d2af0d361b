package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGTime;

/**
 * The PcgVpPointing class describes the components of a visit proposal's
 * "pointing" details.
 *
 */
public interface PcgVpPointing {

  /**
   * Classifies the target of a pointing, as returned by getTargetType. These three constants are
   * the full set, so code that switches on them handles every case, and a new constant must be
   * handled wherever such a switch exists.
   */
  public enum TargetType {
    FIXED, MOVING, GENERIC
  };


  /**
   * Getter for the targetId attribute.
   *
   * @return value of targetId
   */
  public String getTargetId();

  /**
   * Getter for the ra attribute.
   *
   * @return value of ra
   */
  public PCGAngle getRa();

  /**
   * Getter for the dec attribute.
   *
   * @return value of dec
   */
  public PCGAngle getDec();

  /**
   * Getter for the v2 attribute.
   *
   * @return value of v2
   */
  public PCGAngle getV2();

  /**
   * Getter for the v3 attribute.
   *
   * @return value of v3
   */
  public PCGAngle getV3();

  /**
   * Getter for the raUncertainty attribute.
   *
   * @return value of raUncertainty
   */
  public PCGAngle getRaUncertainty();

  /**
   * Getter for the decUncertainty attribute.
   *
   * @return value of decUncertainty
   */
  public PCGAngle getDecUncertainty();

  /**
   * Getter for the raProperMotion attribute.
   *
   * @return value of raProperMotion
   */
  public PCGAngle getRaProperMotion();

  /**
   * Getter for the decProperMotion attribute.
   *
   * @return value of decProperMotion
   */
  public PCGAngle getDecProperMotion();

  /**
   * Getter for the epoch attribute.
   *
   * @return value of epoch
   */
  public PCGTime getEpoch();

  /**
   * Getter for the annualParallax attribute.
   *
   * @return value of annualParallax
   */
  public PCGAngle getAnnualParallax();

  /**
   * Getter for the apertureName attribute.
   *
   * @return value of apertureName
   */
  public String getApertureName();

  /**
   * Getter for the targetType attribute.
   *
   * @return value of targetType
   */
  public TargetType getTargetType();

}
