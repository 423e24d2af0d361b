/*
 * Holds the result of locating a point on the MSA: the aperture number, the shutter row and column
 * it falls in, its offset from that shutter's center and whether it lies in an open area. getName
 * builds a label from the aperture number and shutter.
 */
package edu.belsavel.msa.model;

import java.awt.Point;
import java.awt.geom.Point2D;

public class MsaPointInfo {
  
  //TODO: Fill in setter and getter methods
  int fApertureNumber = 0;
  /**
   * All field defaults are replaced by the constructor, the only one shown.
   */
  public String fStatus = "Unknown";
  public Point fShutter = null;
  public Point2D.Double fPercentFromShutterCenter = null;
  public Point2D.Double fShutterCenter = null;
  public boolean fInOpenArea = false;
  public boolean fIsTarget = true;
  
  
  
  public MsaPointInfo(int aApertureNumber, Point aShutter, Point2D.Double aPercentFromShutterCenter, 
      Point2D.Double aPointInShutterCoordinates, boolean isInOpenArea, String aStatus, boolean aIsTarget) {
    fApertureNumber = aApertureNumber;
    fShutter = aShutter;
    fPercentFromShutterCenter = aPercentFromShutterCenter;
    // The point in shutter coordinates is kept in fShutterCenter.
    fShutterCenter = aPointInShutterCoordinates;
    fInOpenArea = isInOpenArea;
    fStatus = aStatus;
    fIsTarget = aIsTarget;
  }

  public String getName() {
    // Needs a non-null shutter; aperture 2 with shutter (10, 45) gives "MSA2:10-45".
    return "MSA" + fApertureNumber + ":" + fShutter.x + "-" + fShutter.y;
  }

  
}
