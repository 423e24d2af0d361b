/*
 * Maps the tag text of a diagnostic form's object parameter to one of four shared Category
 * instances. The private constructor means the public constants are the only instances that can
 * exist, so callers such as Diagnostic.makeDiagnostic compare categories with == rather than
 * equals. Lookup goes through getCategory, which throws instead of returning null, and toString
 * gives back the lowercase tag.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

public class Category {

//=============================================================================
//== Class Data                                                                ==
//=============================================================================

  public static final String PROPOSAL_TAG = "proposal";
  /**
   * Each constant pairs with the tag string just above it; a new category needs a new pair here, a
   * branch in getCategory and a matching subclass branch in Diagnostic.makeDiagnostic.
   */
  public static final Category PROPOSAL_CATEGORY = new Category(PROPOSAL_TAG);
  public static final String VISIT_TAG = "visit";
  public static final Category VISIT_CATEGORY = new Category(VISIT_TAG);
  public static final String EXPOSURE_TAG = "exposure";
  public static final Category EXPOSURE_CATEGORY = new Category(EXPOSURE_TAG);
  public static final String TARGET_TAG = "target";
  public static final Category TARGET_CATEGORY = new Category(TARGET_TAG);
    
//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private String fName = null;

//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  private Category(final String aName) {

    fName = aName;

  }

//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- getCategory
  //-----------------------------------------------------------------------

  public static final Category getCategory(final String tag) throws DiagnosticException {

    Category category = null;

    // Matching ignores case, so "Visit" and "VISIT" both yield VISIT_CATEGORY; a null tag matches
    // nothing, because equalsIgnoreCase returns false for null, and ends in the exception with the
    // message "null category tag not recognized."
    if (PROPOSAL_TAG.equalsIgnoreCase(tag))
      category = PROPOSAL_CATEGORY;
    else if (VISIT_TAG.equalsIgnoreCase(tag))
      category = VISIT_CATEGORY;
    else if (EXPOSURE_TAG.equalsIgnoreCase(tag))
      category = EXPOSURE_CATEGORY;
    else if (TARGET_TAG.equalsIgnoreCase(tag))
      category = TARGET_CATEGORY;
    else
      throw new DiagnosticException(tag + " category tag not recognized.");

    return category;

  }

  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {

    return fName;

  }

}
