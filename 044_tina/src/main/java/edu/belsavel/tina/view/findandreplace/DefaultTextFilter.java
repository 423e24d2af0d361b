/*
 * Filters document fields by a find string. Unfindable fields are always rejected. A null or empty
 * find string lets every other field through. Otherwise the field's replace support decides the
 * match, honouring the case-sensitivity flag.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;

import javax.swing.JComponent;

public class DefaultTextFilter implements Filter {

  public DefaultTextFilter() {}

  private final CosiString fCosiFind = new CosiString();
  /**
   * Matching is case-sensitive until setCaseSensitive turns it off.
   */
  private final CosiBoolean fCaseSensitive = new CosiBoolean(Boolean.valueOf(true));

  public void setCaseSensitive(boolean iCaseSensitive) {
    fCaseSensitive.set(iCaseSensitive);
  }

  public void setFindString(String iFindString) {
    System.out.println("Find String is: " + iFindString);
    fCosiFind.set(iFindString);
  }

  public String getFindString() {
    return fCosiFind.get();
  }

  public JComponent getComponent() {
    return null;
  }

  public boolean matches(TinaField iField) {
    // Never allow special fields.
    if (ReplaceSupportUtils.isFieldUnfindable(iField)) {
      return false;
    }
    // There is no value to match on, so pass through
    if (fCosiFind.get() == null || fCosiFind.get().equals("")) {
      return true;
    }
    // Both the find string and the flag are read when this runs, so later setter calls affect the
    // next match.
    return ReplaceSupportUtils.getReplaceSupport(iField).isFindSuccessful(fCosiFind.get(), fCaseSensitive.get());
  }

}
