package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.Iterator;

/**
 * This class contains the information for a roll range.
 */
public class RollRange {
  
  ///////////////////////////////////////////////////////////////////////////
  // Local data
  ///////////////////////////////////////////////////////////////////////////
  /**The range end in degrees*/
  private double         fRangeEndDegrees   = 0.0;
  /**The range start in degrees*/
  private double         fRangeStartDegrees = 0.0;
  /**The range description symbol, if defined*/
  private LispSymbol     fSymbol            = null;
  
  ///////////////////////////////////////////////////////////////////////////
  // Main class
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * The Roll range constructor.
   *
   * @param dblRangeStartDegrees The start of the roll range
   * @param dblRangeEndDegrees   The end of the roll range
   */
  public RollRange(double dblRangeStartDegrees, double dblRangeEndDegrees) {
    fRangeStartDegrees = dblRangeStartDegrees;
    fRangeEndDegrees   = dblRangeEndDegrees;
  }

  /**
   * The Roll range constructor.
   *
   * @param elementList The list to construct the object
   *
   * @throws CasmDescriptionException If there is an error.
   */
  public RollRange(LispList elementList) throws CasmDescriptionException {
    // An unreadable list throws before the object is returned. No ordering is enforced between
    // start and end, so (350 10) is kept as given.
    initialize(elementList);
  }

  /**
   * The Roll range constructor.
   *
   * @param strRange  Range description symbol
   */
  public RollRange(LispSymbol strRange) {
    // This form leaves both degree values at 0.0, and toString prints the symbol instead of them.
    fSymbol = strRange;
  }
  
  /**
   * Returns the roll range end.
   *
   * @return the roll range end in degrees
   */
  public final double getRangeEndDegrees() {
    return fRangeEndDegrees;
  }

  /**
   * Returns the roll range start.
   *
   * @return the roll range start in degrees
   */
  public final double getRangeStartDegrees() {
    return fRangeStartDegrees;
  }

  /**
   * Returns the symbol.
   *
   * @return the symbol.
   */
  public final LispSymbol getSymbol() {
    return fSymbol;
  }
  
  /**
   * This method initializes the object from the input list.
   * 
   * @param elementList The list of the roll range
   * @throws CasmDescriptionException If there is a problem.
   */
  private final void initialize(LispList elementList) throws CasmDescriptionException {
    
    // Only the first two elements are read, and any further elements are ignored. An empty list
    // and a one-element list both fail with the same message.
    Iterator          listIterator            = elementList.iterator();
    
    if (!listIterator.hasNext()) {
      throw new CasmDescriptionException("Range must have two elements!");
    }
    
    Object            oElementStart           = listIterator.next();
    // Numbers arrive as LispSymbol and are parsed from their text, so a symbol "45.5" gives 45.5.
    if (!(oElementStart instanceof LispSymbol)){
      throw new CasmDescriptionException("Can't parse start range value: " + 
                                         oElementStart);
    }
    
    try {
      fRangeStartDegrees = Double.parseDouble(oElementStart.toString());
    } catch(Throwable th) {
      throw new CasmDescriptionException("Can't parse range value: " + 
                                         oElementStart);
    }
    
    if (!listIterator.hasNext()) {
      throw new CasmDescriptionException("Range must have two elements!");
    }

    Object            oElementEnd             = listIterator.next();
    if (!(oElementEnd instanceof LispSymbol)){
      throw new CasmDescriptionException("Can't parse end range value: " + 
                                         oElementEnd);
    }
    
    try {
      fRangeEndDegrees = Double.parseDouble(oElementEnd.toString());
    } catch(Throwable th) {
      throw new CasmDescriptionException("Can't parse end range value: " + 
                                         oElementEnd);
    }
    
  }
  
  /**
   * Returns a String representation of this class for debugging purposes.
   * 
   * @return A String representation of this class for debugging purposes.
   */
  public String toString() {
    
    String        strRollRange  = null;

    // A symbol, when present, takes precedence over the degree values.
    if (getSymbol() == null ) {
      strRollRange = "(" + fRangeStartDegrees + " " + fRangeEndDegrees + ")";
    }
    else {
      strRollRange = "Symbol: " + getSymbol().toString();
    }
    
    return strRollRange;
  }
}
