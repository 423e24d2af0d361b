/*
 * Finds and replaces text in a COSI field through its string value: the text from getValueAsString
 * is searched or edited, and setValueFromString writes the result back, leaving parsing to the
 * field. The factory rebinds the single shared instance to each field it receives before returning
 * it.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.regex.Matcher;

/**
 * Replace support for COSI based fields, working on their string value.
 */
public class TinaCosiFieldReplaceSupport implements ReplaceSupport{

  public static HelperFactory<ReplaceSupport, CosiTinaField> FACTORY = new HelperFactory<ReplaceSupport, CosiTinaField>() {
    @Override
    public ReplaceSupport makeInstance(CosiTinaField field) {
      TinaCosiFieldReplaceSupport.INSTANCE.setCurrentField(field);
      return TinaCosiFieldReplaceSupport.INSTANCE;
    }
  };
  public static TinaCosiFieldReplaceSupport INSTANCE = new TinaCosiFieldReplaceSupport();
  
  private CosiTinaField<?> fField = null;
  
  private TinaCosiFieldReplaceSupport() {}
  
  public void setCurrentField(CosiTinaField<?> field) {
    fField = field;
  }
  
  
  @Override
  public void doReplace(String searchString, String replacementString) {
    // Replacement is case-sensitive whatever the case setting, and an empty search string matches
    // at every position, so the replacement lands between every character.
    String fieldString = fField.getValueAsString();
    // Literal match through quoting; the replacement is quoted as well, so "$" and "\" are
    // taken literally.
    fieldString = fieldString.replaceAll("\\Q" + searchString + "\\E", Matcher.quoteReplacement(replacementString));
    // The whole string goes back through the field's own parsing even when nothing matched.
    fField.setValueFromString(fieldString);
  }

  @Override
  public boolean isFindSuccessful(String searchText, boolean caseSensitive) {
    String fieldString = fField.getValueAsString();
    return ReplaceSupportUtils.stringContains(fieldString, searchText, caseSensitive);
  }
  
  @Override
  public Boolean willReplaceSucceed(String searchString, String replacementString) {
    // Reports success for every input without trying the parse.
    return true;
  }
}
