/*
 * Declares the get/set pairs for a visit's number and priority, its special requirements (guiding
 * mode, gyro options, orientation, visibility, tracking, BEA and coronagraph slew values) and its
 * mosaic membership. Most getters and setters share one name.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface VisitSpecOperations
{

  public String visitNumber();

  public void visitNumber(String visitNumber);

  public String visitPriority();

  public void visitPriority(String visitPriority);

  public String srPCSMode();

  public void srPCSMode(String srPCSMode);

  public boolean srDropToGyro();

  public void srDropToGyro(boolean srDropToGyro);

  public boolean srDropToGyroNoReacq();

  public void srDropToGyroNoReacq(boolean srDropToGyroNoReacq);

  public boolean srSameOrient();

  public void srSameOrient(boolean srSameOrient);

  public boolean srOrientFrom();

  public void srOrientFrom(boolean srOrientFrom);

  /**
   * Orientation limits are set together as two parallel arrays of minimums and maximums, not
   * through a getter/setter pair.
   */
  public void setOrientRanges(double[] srMinOrient, double[] srMaxOrient);

  public boolean srCVZ();

  public void srCVZ(boolean cvz);

  public Object srVisibilityPercentage();

  public void srVisibilityPercentage(Object srVisibilityPercentage);

  public Object srVisibilityInterval();

  public void srVisibilityInterval(Object srVisibilityInterval);

  public boolean srNoTrack();

  public void srNoTrack(boolean srNoTrack);

  /**
   * srBEA and coronSlew return boxed Double, so a caller must allow for null, and their setters
   * accept Object.
   */
  public Double srBEA();

  public void srBEA(Object srBEA);

  public String srGyroMode();

  public void srGyroMode(String srGyroMode);

  public Double coronSlew();

  public void coronSlew(Object coronSlew);

  public boolean inMosaic();

  public void inMosaic(boolean inMosaic);
  
  /**
   * Readout end times and durations are passed together as two parallel int arrays.
   */
  public void setPrimeReadouts(int[] primeReadoutEnds,int[] primeReadoutDurations);
}
