/*
 * Declares the get/set pairs that describe one target: name and type, J2000 and computed
 * coordinates, proper motion, epoch, equinox, parallax, velocity and redshift, corner geometry,
 * uncertainties with units, level descriptors and free-text fields. Each property has a
 * no-argument getter and a one-argument setter with the same name. Most numeric-looking values
 * pass as Object, so callers and implementers must agree on their runtime types; the textual ones
 * are String.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TargetSpecOperations
{

  public String name();

  public void name(String name);

  public String type();

  public void type(String type);

  /**
   * The J2000 right ascension and declination come first, followed by their own uncertainty
   * properties.
   */
  public Object j2000ra();

  public void j2000ra(Object j2000ra);

  public Object j2000dec();

  public void j2000dec(Object j2000dec);

  public Object raUncertainty();

  public void raUncertainty(Object raUncertainty);

  public Object decUncertainty();

  public void decUncertainty(Object decUncertainty);

  /**
   * Computed coordinates are kept separate from the J2000 input values above.
   */
  public Object computedDec();

  public void computedDec(Object computedDec);

  public Object computedRa();

  public void computedRa(Object computedRa);

  /**
   * Proper motion appears twice: as a J2000 pair here and as a plain pair just below.
   */
  public Object j2000ProperMotionDec();

  public void j2000ProperMotionDec(Object j2000ProperMotionDec);

  public Object j2000ProperMotionRa();

  public void j2000ProperMotionRa(Object j2000ProperMotionRa);

  public Object properMotionDec();

  public void properMotionDec(Object properMotionDec);

  public Object properMotionRa();

  public void properMotionRa(Object properMotionRa);

  public Object epoch();

  public void epoch(Object epoch);

  public Object equinox();

  public void equinox(Object equinox);

  public Object parallax();

  public void parallax(Object parallax);

  public Object radialVelocity();

  public void radialVelocity(Object radialVelocity);

  public Object redshift();

  public void redshift(Object redshift);

  /**
   * Corner data has three forms: positions, offsets, and J2000 positions, each as one Object.
   */
  public Object positionsOfCorners();

  public void positionsOfCorners(Object positionsOfCorners);

  public Object offsetsToCorners();

  public void offsetsToCorners(Object offsetsToCorners);

  public Object j2000PositionsOfCorners();

  public void j2000PositionsOfCorners(Object j2000PositionsOfCorners);

  /**
   * Each uncertainty value is paired with a separate units property, first for acquisition and
   * then for ephemeris.
   */
  public Object acqUncert();

  public void acqUncert(Object acqUncert);

  public Object acqUncUnits();

  public void acqUncUnits(Object acqUncUnits);

  public Object ephUncert();

  public void ephUncert(Object ephUncert);

  public Object ephUncUnits();

  public void ephUncUnits(Object ephUncUnits);

  public String ephemerisCenter();

  public void ephemerisCenter(String ephemerisCenter);

  public String positionType();

  public void positionType(String positionType);

  public String areaType();

  public void areaType(String areaType);

  public String radius();

  public void radius(String radius);

  /**
   * Each of the three level strings has a matching options property further down, held as Object.
   */
  public String level1();

  public void level1(String level1);

  public String level2();

  public void level2(String level2);

  public String level3();

  public void level3(String level3);

  public Object level1Options();

  public void level1Options(Object level1Options);

  public Object level2Options();

  public void level2Options(Object level2Options);

  public Object level3Options();

  public void level3Options(Object level3Options);

  public String number();

  public void number(String number);

  public String coordinateSource();

  public void coordinateSource(String coordinateSource);

  public String referenceFrame();

  public void referenceFrame(String referenceFrame);

  public String plateId();

  public void plateId(String plateId);

  public String parentTarget();

  public void parentTarget(String parentTarget);

  public String comments();

  public void comments(String comments);

  public String descrip();

  public void descrip(String descrip);

  public String window();

  public void window(String window);
}
