/*
 * Holds public fields that together pick out one subexposure: exposure key, copy and split
 * numbers, primary and secondary pattern positions, and scan direction. TransOperations.autoAdjust
 * takes an array of these.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class SubexposureIdentifier
{

  public String expKey = null;

  public int copyNum = 0;

  public int splitNum = 0;

  public int primaryPatternPos = 0;

  public int secondaryPatternPos = 0;

  public String scanDirection = null;

  /**
   * Leaves both strings null and all four counters zero until they are assigned.
   */
  public SubexposureIdentifier()
  {

  }

  public SubexposureIdentifier(String expKey, int copyNum, int splitNum, int primaryPatternPos, int secondaryPatternPos, String scanDirection)
  {
    this.expKey = expKey;
    this.copyNum = copyNum;
    this.splitNum = splitNum;
    this.primaryPatternPos = primaryPatternPos;
    this.secondaryPatternPos = secondaryPatternPos;
    this.scanDirection = scanDirection;
  }

}
