/*
 * Extends the schedulability description parser with a roll-range parameter. The constructor lets
 * the superclass parse the shared fields, checks that a roll-range parameter exists, then reads
 * its value, which must be either the nil symbol or a list of lists. The parsed ranges and the
 * superclass's already-parsed fields are combined into one orient-related description. That
 * description is stored here and also handed back to the superclass, so accessors on both layers
 * see the same object until a subclass swaps it through the protected setter.
 */
package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DefaultOrientRelatedSchedulabilityDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescription;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescriptionForm;

/**
 * This class is used to parse a Schedulability description as described in
 * the CASM ICD.
 *
 */
public class OrientRelatedSchedulabilityDescriptionForm extends
SchedulabilityDescriptionForm {
  ///////////////////////////////////////////////////////////////////////////
  // Local data
  ///////////////////////////////////////////////////////////////////////////

  /** The wrapped class.*/
  private OrientRelatedSchedulabilityDescription fOrientRelatedSchedulabilityDescription = null;
  
  /**The parameter name for the roll range*/
  public static final String ROLL_RANGE_FORM_PARAMETER_NAME = "roll-range".intern();

  
  ////////////////////////////////////////////////////////////////////////////
  // Main class
  ////////////////////////////////////////////////////////////////////////////

  /**
   * The constructor.
   *
   * @param lformForm The input form.
   * @throws CasmDescriptionException If there is a problem.
   */
  protected OrientRelatedSchedulabilityDescriptionForm(Form lformForm) 
                                                      throws CasmDescriptionException {
    // The superclass must finish parsing first, because the combined description below is built
    // from what getSchedulabilityDescription returns.
    super(lformForm);

    internalCheckFormParameters();
    
    Object        oRollRange  = getParameterValue(ROLL_RANGE_FORM_PARAMETER_NAME);
    
    RollRange[]             rollRangeList        = null;
    
    // A symbol is accepted only if it equals Form.NIL_STRING ignoring case; any other symbol is
    // rejected.
    if (oRollRange instanceof LispSymbol) {
      if (!oRollRange.toString().equalsIgnoreCase(Form.NIL_STRING)) {
        throw new CasmDescriptionException("Roll range must be list of ranges or " +
                                           Form.NIL_STRING + "!");
      }
      // Nil gives a null array rather than an empty one, so getRollRange callers must handle null.
      // An empty list instead reaches the list branch and yields a zero-length array.
      rollRangeList = null;
    }
    else if (oRollRange instanceof LispList) {
      LispList      rollRangeLispList = (LispList) oRollRange;
      Iterator      telementIterator  = rollRangeLispList.iterator();
      List<RollRange>       tempList  = new Vector<RollRange>();
      
      // Each element must itself be a list. Parsing its contents is left to the RollRange
      // constructor, whose exception propagates unchanged.
      while (telementIterator.hasNext()) {
        Object            oElement  = telementIterator.next();
        if (!(oElement instanceof LispList)) {
          throw new CasmDescriptionException("Roll range elment is not a LispList!");
        }
        
        LispList      elementList   = (LispList) oElement;
        RollRange     rollRange     = new RollRange(elementList);
        tempList.add(rollRange);
      }
      
      // Copies the ranges into an array in input order; for example, a value holding two range
      // lists gives an array of length 2 with the first list at index 0.
      rollRangeList = new RollRange[tempList.size()];
      for (int nIndex = 0; nIndex < tempList.size(); ++nIndex) {
        rollRangeList[nIndex] = tempList.get(nIndex);
      }
    }
    else {
      // Any value that is neither a symbol nor a list, such as a number or string, fails here.
      throw new CasmDescriptionException("Roll range must be list of ranges or " + 
                                         Form.NIL_STRING + "!");
    }
    
    // Only the roll ranges are new; every other field is copied from the description the
    // superclass already built.
    SchedulabilityDescription            sd           = super.getSchedulabilityDescription();
    fOrientRelatedSchedulabilityDescription = new DefaultOrientRelatedSchedulabilityDescription(
                                                           sd.getComments(), 
                                                           sd.getConstraint(), 
                                                           sd.getConstraintCalculated(), 
                                                           sd.getDisplay(), 
                                                           sd.getPrintName(), 
                                                           sd.getSuitability(), 
                                                           rollRangeList);
    
    // Registering the combined object with the superclass keeps its accessors consistent with
    // getRollRange and toString here.
    super.setSchedulabilityDescription(fOrientRelatedSchedulabilityDescription);

  }
  
  /* (non-Javadoc)
   * @see edu.belsavel.apt.hst.hst.rps2.casmdescriptions.SchedulabilityDescriptionForm#checkFormParameters()
   */
  protected void checkFormParameters() throws CasmDescriptionException {

    // Overrides the superclass hook with this class's roll-range check.
    internalCheckFormParameters();
  }

  ////////////////////////////////////////////////////////////////////////////
  // OrientRelatedSchedulabilityDescription Interface
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the roll range list.
   * @return the roll range list
   */
  public final RollRange[] getRollRange() {
    // Delegates to the wrapped description, so a subclass that replaced it through the setter
    // decides what is returned.
    return fOrientRelatedSchedulabilityDescription.getRollRange();
  }

  ////////////////////////////////////////////////////////////////////////////
  // OrientRelatedSchedulabilityDescription Implementation
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns a String representation of this class for debugging purposes.
   * 
   * @return A String representation of this class for debugging purposes.
   */
  public String toString() {
    return fOrientRelatedSchedulabilityDescription.toString();
  }

  /**
   * Checks form and parameter names.
   *
   * @throws CasmDescriptionException If there's an error.
   */
  private void internalCheckFormParameters() throws CasmDescriptionException{
    try {
      checkFormParameter(ROLL_RANGE_FORM_PARAMETER_NAME);
    } catch (Rps2LispFormException e) {
      // Rewraps the form-library exception as a CasmDescriptionException, keeping only its
      // message.
      throw new CasmDescriptionException(e.getMessage());
    }
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // Class name
  ////////////////////////////////////////////////////////////////////////////
  
  /**
   * Returns the OrientRelatedSchedulabilityDescription.
   * @return the OrientRelatedSchedulabilityDescription
   */
  protected final OrientRelatedSchedulabilityDescription getOrientRelatedSchedulabilityDescription() {
    return fOrientRelatedSchedulabilityDescription;
  }

  /**
   * Set the OrientRelatedSchedulabilityDescription.
   * @param fOrsd the OrientRelatedSchedulabilityDescription to set.
   */
  protected final void setOrientRelatedSchedulabilityDescription(
                        OrientRelatedSchedulabilityDescription fOrsd) {
    // Replaces only this class's field; it does not call setSchedulabilityDescription, so the
    // superclass still holds whatever description it had before.
    fOrientRelatedSchedulabilityDescription = fOrsd;
  }

}
