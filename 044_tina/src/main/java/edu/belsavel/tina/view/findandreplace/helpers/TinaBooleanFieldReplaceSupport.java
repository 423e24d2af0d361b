package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.util.datastructures.HelperFactory;

/**
 * All we need to know about replacing a string in a TinaBooleanField is what 'true' and 'false' mean.
 *
 */
public class TinaBooleanFieldReplaceSupport implements ReplaceSupport {

  public static HelperFactory<ReplaceSupport, TinaBooleanField> FACTORY = new HelperFactory<ReplaceSupport, TinaBooleanField>() {
    @Override
    public ReplaceSupport makeInstance(TinaBooleanField field) {
      INSTANCE.setCurrentField(field);
      return INSTANCE;
    }
  };
  private static TinaBooleanFieldReplaceSupport INSTANCE = new TinaBooleanFieldReplaceSupport();

  private TinaBooleanField fField = null;

  private TinaBooleanFieldReplaceSupport() {}

  public void setCurrentField(TinaBooleanField field) {
    fField = field;
  }

  /**
   * Attempt to parse the value to replace the field's current value. The field is NOT an on-off toggle. 
   * 
   * @param search 
   * @param replace Attempt to parse as a boolean value. If this fails to parse, nothing happens.
   */
  @Override
  public void doReplace(String search, String replace) {
    // Only "true" or "false", in any case, change the value; the search text is ignored.
    Boolean replaceWithNewValue = toBoolean(replace);
    if (replaceWithNewValue != null) {
      fField.setValue(replaceWithNewValue);
    }
  }

  @Override
  public boolean isFindSuccessful(String value, boolean caseSensitive) {
    // Normalises to the canonical Boolean constants so the identity comparison below works.
    Boolean fieldValue = fField.getValue() == null ? null : fField.getValue() ? Boolean.TRUE : Boolean.FALSE;
    Boolean stringValue = toBoolean(value);
    // Finds by value equality, not substring: "true" matches a true field, and a field with no
    // value matches no text.
    if (fieldValue != null && fieldValue == stringValue) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public Boolean willReplaceSucceed(String searchString, String replacementString) {
    return toBoolean(replacementString) != null;
  }

  private Boolean toBoolean(String value) {
    String revisedValue = value == null ? "" : value.toLowerCase();
    if (revisedValue.equals("true"))
      return Boolean.TRUE;
    if (revisedValue.equals("false"))
      return Boolean.FALSE;
    return null;
  }

}
