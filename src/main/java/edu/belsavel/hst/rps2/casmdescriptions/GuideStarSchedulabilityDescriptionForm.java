package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DefaultGuideStarSchedulabilityDescription;

/**
 * This class is used to parse a Schedulability description as described in
 * the CASM ICD.
 *
 */
public class GuideStarSchedulabilityDescriptionForm extends 
OrientRelatedSchedulabilityDescriptionForm 
implements GuideStarSchedulabilityDescription {

  ///////////////////////////////////////////////////////////////////////////
  // Main class
  ///////////////////////////////////////////////////////////////////////////

  /**
   * The constructor.
   *
   * @param lformForm The input form.
   * @throws CasmDescriptionException If there is a problem.
   */
  public GuideStarSchedulabilityDescriptionForm(Form lformForm) throws CasmDescriptionException {
    // The super constructor has already parsed the roll range and stored a plain orient-related
    // description. Here that description is rebuilt with identical values as a guide-star
    // description. The constraint is copied from the parsed form, not taken from CONSTRAINT.
    super(lformForm);
    
    //  Set the schedulability description.
    OrientRelatedSchedulabilityDescription orsd = super.getOrientRelatedSchedulabilityDescription();
    // This replaces only the orient-related field. The description held at the
    // SchedulabilityDescriptionForm level stays the earlier object, which carries the same values.
    super.setOrientRelatedSchedulabilityDescription(
      new DefaultGuideStarSchedulabilityDescription(orsd.getComments()                 , 
                                                    orsd.getConstraint()               ,
                                                    orsd.getConstraintCalculated()     ,
                                                    orsd.getDisplay()                  ,
                                                    orsd.getPrintName()                ,
                                                    orsd.getSuitability()              ,
                                                    orsd.getRollRange()           
                                                    )
      );
    
  }
}
