package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Values typed Object have no fixed numeric type or units at this level; implementations decide
 * how to read them.
 */
public interface PatternLayerSpecOperations
{

  /**
   * > { set; get; } the Pattern Layer identifier
   */
  public int patternId();

  public void patternId(int patternId);

  /**
   * > { set; get; } the type of this pattern
   */
  public String patternType();

  public void patternType(String patternType);

  /**
   * > { set; get; } the shape of this pattern
   */
  public String patternShape();

  public void patternShape(String patternShape);

  /**
   * > { set; get; } the purpose of this pattern
   */
  public String patternPurpose();

  public void patternPurpose(String patternPurpose);

  /**
   * > { set; get; } the number of points in the pattern
   */
  public int numberOfPoints();

  /**
   * The getter returns int, but this setter takes Object, so the compiler does not restrict
   * callers to integer values.
   */
  public void numberOfPoints(Object numberOfPoints);

  /**
   * > { set; get; } the spacing between points in the pattern
   */
  public Object pointSpacing();

  public void pointSpacing(Object pointSpacing);

  /**
   * > { set; get; } the spacing between lines in the pattern
   */
  public Object lineSpacing();

  public void lineSpacing(Object lineSpacing);

  /**
   * > { set; get; } the angle between sides in the pattern
   */
  public Object sidesAngle();

  public void sidesAngle(Object sidesAngle);

  /**
   * > { set; get; }: the coordinate frame for the pattern
   */
  public String coordinateFrame();

  public void coordinateFrame(String coordinateFrame);

  /**
   * > { set; get; }: the position angle of the pattern with respect to its
   * coordinate frame
   */
  public Object patternOrient();

  public void patternOrient(Object patternOrient);

  /**
   * > { set; get; } whether the pattern is centered or not
   */
  public String centerPattern();

  public void centerPattern(String centerPattern);
}
