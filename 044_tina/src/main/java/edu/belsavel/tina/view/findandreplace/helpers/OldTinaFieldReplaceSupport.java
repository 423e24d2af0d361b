/*
 * Finds and replaces text in an AbstractTinaField by reading its toString form and writing the
 * edited string back with setValue. The factory rebinds one shared instance to each field it is
 * handed and returns it, so the helper works on the most recently looked-up field.
 */
package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.regex.Matcher;

/**
 * Replace support for AbstractTinaField based fields, working on their string form.
 */
public class OldTinaFieldReplaceSupport implements ReplaceSupport{

  public static HelperFactory<ReplaceSupport, AbstractTinaField> FACTORY = 
      new HelperFactory<ReplaceSupport, AbstractTinaField>() {
        @Override
        public ReplaceSupport makeInstance(AbstractTinaField field) {
          OldTinaFieldReplaceSupport.INSTANCE.setCurrentField(field);
          return OldTinaFieldReplaceSupport.INSTANCE;
        }
      };
  public static OldTinaFieldReplaceSupport INSTANCE = new OldTinaFieldReplaceSupport();
  private AbstractTinaField fField = null;
  
  private OldTinaFieldReplaceSupport() {}
  
  public void setCurrentField(AbstractTinaField field) {
    fField = field;
  }
  
  @Override
  public void doReplace(String searchString, String replacementString) {
    // Replacement is always case-sensitive; the case flag only affects isFindSuccessful.
    String fieldValue= fField.toString();
    // Literal match through quoting; the replacement is quoted too, so it is written as given.
    fieldValue = fieldValue.replaceAll("\\Q" + searchString + "\\E", Matcher.quoteReplacement(replacementString));
    // The whole string is written back even when nothing matched.
    fField.setValue(fieldValue);
  }

  @Override
  public boolean isFindSuccessful(String searchText, boolean caseSensitive) {
    String fieldValue = fField.toString();
    return ReplaceSupportUtils.stringContains(fieldValue, searchText, caseSensitive);
  }

  @Override
  public Boolean willReplaceSucceed(String searchString,
      String replacementString) {
    return false;
  }
  
}
