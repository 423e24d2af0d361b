/*
 * Maps severity tags in diagnostic forms to three shared Severity instances, each accepting a
 * short letter or a colon-prefixed word. The private constructor keeps the public constants as the
 * only instances, so other code compares severities with ==, as Diagnostic.getSeverityNumber does.
 * toString gives the first tag of the constant's list.
 */
package edu.belsavel.apt.hst.hst.rps2.diagnostics;

import java.util.Arrays;
import java.util.List;

public class Severity {

//=============================================================================
//== Class Data                                                                ==
//=============================================================================

  private static final List<String> ERROR_TAGs = Arrays.asList(new String [] {"E", ":ERROR"});
  /**
   * Each list must be declared above the constant built from it, since static fields initialize in
   * textual order and the constant reads element 0 of its list.
   */
  public static final Severity ERROR = new Severity(ERROR_TAGs.get(0));
  public static final List<String> INFORMATION_TAGs = Arrays.asList(new String [] {"I", ":INFO"});
  public static final Severity INFORMATION = new Severity(INFORMATION_TAGs.get(0));
  public static final List<String> WARNING_TAGs = Arrays.asList(new String [] {"W", ":WARNING"});
  public static final Severity WARNING = new Severity(WARNING_TAGs.get(0));
    
//=============================================================================
//== Data                                                                     ==
//=============================================================================

  private String fName = null;

//=============================================================================
//== Constructors                                                             ==
//=============================================================================

  private Severity(final String aName) {

    super();

    fName = aName;

  }

//=============================================================================
//== Methods                                                                  ==
//=============================================================================

  //-----------------------------------------------------------------------
  //-- getSeverity
  //-----------------------------------------------------------------------

  public static final Severity getSeverity(final String tag) throws DiagnosticException {

    Severity severity = null;

    // The tag is upper-cased before lookup, so "w" and ":warning" both yield WARNING, which is why
    // the lists hold only upper-case entries. A null tag throws NullPointerException here instead
    // of DiagnosticException.
    if (ERROR_TAGs.contains(tag.toUpperCase()))
      severity = ERROR;
    else if (INFORMATION_TAGs.contains(tag.toUpperCase()))
      severity = INFORMATION;
    else if (WARNING_TAGs.contains(tag.toUpperCase()))
      severity = WARNING;
    else
      throw new DiagnosticException(tag + " severity tag not recognized.");

    return severity;

  }

  //-----------------------------------------------------------------------
  //-- toString
  //-----------------------------------------------------------------------

  public String toString() {

    // Gives the short letter, such as "E" for ERROR, not the colon form.
    return fName;

  }

}
