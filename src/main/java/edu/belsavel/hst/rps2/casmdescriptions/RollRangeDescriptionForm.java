package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;
import edu.belsavel.hst.rps2.lispforms.Form;
import edu.belsavel.hst.rps2.lispforms.Rps2LispFormException;
import edu.belsavel.util.lisp.LispList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is used to parse a roll ranges description as described in
 * the CASM ICD.
 *
 */
public class RollRangeDescriptionForm extends Form implements RollRangeDescription {
  
  ///////////////////////////////////////////////////////////////////////////
  // Local constants
  ///////////////////////////////////////////////////////////////////////////
  
  /**The parameter names for the roll range description form.*/
  public static final String DISPLAY_FORM_PARAMETER_NAME = "display".intern();
  public static final String END_TIME_FORM_PARAMETER_NAME = "end-time".intern();
  public static final String FORM_NAME = "roll-range-description".intern();
  public static final String ROLL_RANGES_FORM_PARAMETER_NAME = "roll-ranges".intern();
  public static final String START_TIME_FORM_PARAMETER_NAME = "start-time".intern();
  public static final String TYPE_FORM_PARAMETER_NAME = "type".intern();
  
  ///////////////////////////////////////////////////////////////////////////
  // Local data
  ///////////////////////////////////////////////////////////////////////////

  /** The wrapped class.*/
  private RollRangeDescription              fRollRangeDescription = null;
    
  ///////////////////////////////////////////////////////////////////////////
  // Main class
  ///////////////////////////////////////////////////////////////////////////

  /**
   * The constructor.
   *
   * @param lformForm The input form.
   * @throws CasmDescriptionException If there is a problem.
   */
  public RollRangeDescriptionForm(Form lformForm) throws CasmDescriptionException {
    super(lformForm);

    // Calls the private check rather than the overridable checkFormParameters, so the names are
    // validated before anything is parsed and a subclass override cannot change that.
    internalCheckFormParameters();
        
    DisplayValue          display      = null;  
    YearDay               endTime      = null;
    DatedRollRanges[]     rollRanges   = null;
    YearDay               startTime    = null;
    RollRangeType         type         = null;
        
    try {
      // Parameters are read in this order, and the first failure stops the rest. Catching
      // Exception also wraps CasmDescriptionException coming from YearDay, RollRangeType,
      // DisplayValue and getRollRangesParameter, so their messages gain a second prefix.
      type      =       RollRangeType.getType(getStringParameter(TYPE_FORM_PARAMETER_NAME));

      String  strStartTime = getStringParameter(START_TIME_FORM_PARAMETER_NAME);
      startTime = new YearDay(strStartTime);
      
      String  strEndTime   = getStringParameter(END_TIME_FORM_PARAMETER_NAME);
      endTime   = new YearDay(strEndTime);
      
      rollRanges = getRollRangesParameter();
      
      display   = DisplayValue.getValue(getStringParameter(DISPLAY_FORM_PARAMETER_NAME));
    } catch (Exception ex) {
      throw new CasmDescriptionException("Couldn't parse roll ranges form: " + ex.getMessage());
    }

    // Every getter delegates to this object, which is assigned only here.
    fRollRangeDescription = new DefaultRollRangeDescription(display, 
                                                            endTime, 
                                                            rollRanges, 
                                                            startTime, 
                                                            type);
  }

  /**
   * Check parameter names.
   *
   * @throws CasmDescriptionException If there's an error.
   */
  protected void checkFormParameters() throws CasmDescriptionException {

    internalCheckFormParameters();
  }

  ////////////////////////////////////////////////////////////////////////////
  // RollRangeDescription Interface
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the display value.
   * @return the display value
   */
  public final DisplayValue getDisplay() {
    return fRollRangeDescription.getDisplay();
  }

  /**
   * Returns the end time.
   * @return the end time
   */
  public final YearDay getEndTime() {
    return fRollRangeDescription.getEndTime();
  }

  /**
   * Returns the roll ranges.
   * @return the roll ranges
   */
  public final DatedRollRanges[] getRollRanges() {
    return fRollRangeDescription.getRollRanges();   
  }

  /**
   * This method returns the roll ranges array from the form parameters.
   * 
   * @return The rollRanges array.
   * @throws CasmDescriptionException IF there's an error.
   */
  private DatedRollRanges[] getRollRangesParameter() throws CasmDescriptionException {
    // An empty roll-ranges list returns a zero-length array, never null.
    List<DatedRollRanges>         drrList   = null; 
    
    LispList rollRanges = null;
    try {
      rollRanges = getLispListParameter(ROLL_RANGES_FORM_PARAMETER_NAME);
    } catch (Rps2LispFormException e1) {
      throw new CasmDescriptionException("Could get roll ranges: " + e1.getMessage());
    }
    Iterator              ltorIterator   = rollRanges.iterator();
    
    drrList               = new Vector<DatedRollRanges>();
    
    while (ltorIterator.hasNext()) {
      Object              oRollRangeList           = ltorIterator.next();
      // Each element is handed whole to DatedRollRanges, which does its own parsing and error
      // reporting.
      if (!(oRollRangeList instanceof LispList)) {
        throw new CasmDescriptionException("Roll range element is not a LispList!");
      }
      
      LispList            rollRangeList     = (LispList) oRollRangeList;
      DatedRollRanges     rolledDate        = new DatedRollRanges(rollRangeList);
      drrList.add(rolledDate);
    }

    // The array keeps the input order of the list.
    DatedRollRanges[]  drrArray            = new DatedRollRanges[drrList.size()];
    for (int nIndex = 0; nIndex < drrList.size(); ++nIndex) {
      drrArray[nIndex] = drrList.get(nIndex);
    }

    return drrArray;
  }
  
  
  /** 
   * Returns the start time.
   * @return the start time
   */
  public final YearDay getStartTime() {
    return fRollRangeDescription.getStartTime();   
  }

  /**
   * Returns the roll range type.
   * @return the roll range type
   */
  public final RollRangeType getType() {
    return fRollRangeDescription.getType();   
  }

  ///////////////////////////////////////////////////////////////////////////
  // Class name
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Checks form and parameter names.
   *
   * @throws CasmDescriptionException If there's an error.
   */
  private void internalCheckFormParameters() throws CasmDescriptionException {
    try {
      checkFormName(FORM_NAME);
      checkFormParameter(TYPE_FORM_PARAMETER_NAME);
      checkFormParameter(START_TIME_FORM_PARAMETER_NAME);
      checkFormParameter(END_TIME_FORM_PARAMETER_NAME);
      checkFormParameter(ROLL_RANGES_FORM_PARAMETER_NAME);
      checkFormParameter(DISPLAY_FORM_PARAMETER_NAME);
    } catch (Rps2LispFormException e) {
      throw new CasmDescriptionException(e.getMessage());
    }
  }

  /**
   * Returns a String representation of this object for debugging purposes.
   * 
   * @return A string representation of the object.
   */
  public String toString() {
    return fRollRangeDescription.toString();
  }
}
